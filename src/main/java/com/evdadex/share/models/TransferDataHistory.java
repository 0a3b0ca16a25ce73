/*
 * Records one device's transfer history: device name, a picture path, a last-date string and a map
 * from string keys to lists of TransferFileData. The SerializedName annotations fix the JSON keys
 * Gson uses, so renaming a field leaves stored JSON readable but changing an annotation string
 * does not.
 */
package com.evdadex.share.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class TransferDataHistory extends BaseModel {

    @SerializedName("GUb")
    private String profilePicPath;
    @SerializedName("deviceName")
    private String deviceName;
    @SerializedName("HUb")
    private Map<String, ArrayList<TransferFileData>> listMap;
    @SerializedName("FUb")
    private String lastTransferDate;

    /**
     * Equality looks only at device name, so two histories for one device compare equal whatever
     * their maps or dates; hashCode uses the same value.
     */
    @Override
    public boolean equals(final Object o) {
        TransferDataHistory obj = (TransferDataHistory) o;
        final String st1 = getDeviceName();
        final String st2 = obj.getDeviceName();
        return st1.equals(st2);
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getLastTransferDate() {
        return lastTransferDate;
    }

    public Map<String, ArrayList<TransferFileData>> getListMap() {
        return listMap;
    }

    public String getProfilePicPath() {
        return profilePicPath;
    }

    @Override
    public int hashCode() {
        return getDeviceName().hashCode();
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setLastTransferDate(String lastTransferDate) {
        this.lastTransferDate = lastTransferDate;
    }

    public void setListMap(Map<String, ArrayList<TransferFileData>> listMap) {
        this.listMap = listMap;
    }

    public void setProfilePicPath(String profilePicPath) {
        this.profilePicPath = profilePicPath;
    }
}
