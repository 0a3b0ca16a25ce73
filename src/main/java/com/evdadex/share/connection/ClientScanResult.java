package com.evdadex.share.connection;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * This class represents a device connected to the network.
 * <ul>
 * <li>IPAddress - The IP address of the device.</li>
 * <li>HWAddress - The hardware address of the device (MAC address).</li>
 * <li>Device name - The name of the device.</li>
 * <li>IsReachable - Flag to indicate if the device is currently connected.
 * </li>
 * </ul>
 */
public class ClientScanResult implements Parcelable {
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * ipAddress starts empty and the other strings start null.
	 */
	public ClientScanResult() {

	}

	@SuppressWarnings("rawtypes")
	@Override
	public boolean equals(Object o) {
		// Equality compares deviceName and ipAddress, each on its own. Hardware
		// address, reachability, model, pairing and signal are not compared.
		if (!(o instanceof ClientScanResult)) {
			return false;
		}
		final ClientScanResult result = (ClientScanResult) o;
		return TextUtils.equals(this.deviceName, result.deviceName)
				&& TextUtils.equals(this.ipAddress, result.ipAddress);
	}

	/**
	 * Hashes ipAddress alone.
	 */
	@Override
	public int hashCode() {
		return this.ipAddress.hashCode();
	}

    /**
     * The write order must match the Parcel constructor field for field; reordering either side
     * shifts every later value. Booleans travel as one byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(ipAddress);
        out.writeString(hardwareAddress);
        out.writeString(deviceName);
        out.writeByte((byte) (reachable ? 1 : 0));
        out.writeString(model);
        out.writeByte((byte) (paired ? 1 : 0));
        out.writeInt(signalStrength);
    }

    public static final Creator<ClientScanResult> CREATOR = new Creator<ClientScanResult>() {
        @Override
        public ClientScanResult createFromParcel(final Parcel in) {
            return new ClientScanResult(in);
        }

        @Override
        public ClientScanResult[] newArray(final int size) {
            return new ClientScanResult[size];
        }
    };

    /**
     * Leaves model null, paired false and signalStrength at its default of 5.
     */
    public ClientScanResult(final String ipAddress, final String hardwareAddress,
    			final String deviceName, final boolean reachable) {
    	this.ipAddress = ipAddress;
    	this.hardwareAddress = hardwareAddress;
    	this.deviceName = deviceName;
    	this.reachable = reachable;
    }

    public ClientScanResult(final Parcel in) {
        this.ipAddress = in.readString();
        this.hardwareAddress = in.readString();
        this.deviceName = in.readString();
        this.reachable = in.readByte() != 0;
        this.model = in.readString();
        this.paired = in.readByte() != 0;
        this.signalStrength = in.readInt();
    }

	/** The IP address of the client. */
	public String ipAddress = "";
	/** The MAC address of the client. */
	public String hardwareAddress;
	/** The device name of the client. */
	public String deviceName;
	/** The flag to indicate if the client is connected */
	public boolean reachable;

	public String model;

	public boolean paired;

	/**
	 * Kept unless the Parcel constructor or a caller sets another strength.
	 */
	public int signalStrength = 5;
}
