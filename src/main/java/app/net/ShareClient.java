/*
 * Opens the link to a peer unless the connection already holds a socket, then starts a
 * ReceivingThread on it and sends this device's name and profile picture. A failure before the
 * link is up is retried at once by calling connect again until retries runs out, and then
 * DEVICE_DISCONNECTED is posted. startSending starts one SendingThread per Bundle.
 */
package app.net;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import app.media.fetch.ShareUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

public class ShareClient implements Runnable {
    /**
     * Set once the socket is in place; a failure after that posts DEVICE_DISCONNECTED without
     * retrying.
     */
    public boolean connected;
    public final DeviceConnection connection;
    public int retries = 10;
    public final InetAddress address;
    public final int port;

    public ShareClient(DeviceConnection connection, InetAddress address, int port) {
        this.connection = connection;
        this.address = address;
        this.port = port;
    }

    @Override
    public void run() {
        connect();
    }

    /**
     * retries is decremented before the test, so with 10 the client makes ten attempts in all: the
     * first connect and nine retries.
     */
    public final void retry() {
        if (--retries <= 0) {
            if (connection != null) {
                connection.notifyDisconnected((address != null) ? address.getHostAddress() : "");
            }
        } else {
            connect();
        }
    }

    public final void connect() {
        try {
            if (connection.socket == null) {
                connection.setSocket(new Socket(address, port));
            }
            connected = true;
            ReceivingThread receivingThread = new ReceivingThread(this);
            receivingThread.start();
            sendDeviceInfo();
        } catch (Exception e) {
            Log.e("ShareClient", "Hello Initializing socket failed, UHE");
            e.printStackTrace();
            if (connected) {
                retries = 0;
            }
            retry();
        }
    }

    public final void sendDeviceInfo() {
        Bundle bundle = new Bundle();
        bundle.putString("TYPE", "DEVICE_INFO");
        bundle.putString("name", connection.deviceName);
        Bitmap pp = connection.profilePicture;
        // The picture is written to a fixed .Profiles/profile.png, replacing any earlier copy, and
        // sent from there as DEVICE_INFO.
        File profilePicPath = new File(ShareUtils.getAppDir(".Profiles"), "profile.png");
        if (profilePicPath.exists()) {
            profilePicPath.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(profilePicPath);
            pp.compress(Bitmap.CompressFormat.PNG, 100, out);
            // PNG is a lossless format, the compression factor (100) is ignored
        } catch (Exception e) {
            // A failure to write the picture is only logged, and the DEVICE_INFO bundle is still
            // queued.
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        bundle.putSerializable("FILE_PATH", profilePicPath);
        startSending(bundle);
    }

    /**
     * Each call starts its own thread, so the order on the wire is set only by which thread takes
     * writeLock first.
     */
    public void startSending(Bundle pendingBundle) {
        SendingThread sendingThread = new SendingThread(connection, pendingBundle);
        sendingThread.start();
    }

}
