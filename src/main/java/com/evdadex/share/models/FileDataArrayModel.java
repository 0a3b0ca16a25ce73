/*
 * Pairs one DeviceInfo with a list of FileData entries so both can be passed or serialized as one
 * object; the setters keep the caller's references, and both fields are null until set.
 */
package com.evdadex.share.models;

import java.io.Serializable;
import java.util.ArrayList;

public class FileDataArrayModel implements Serializable {

    private DeviceInfo deviceInfo;
    private ArrayList<FileData> selectedFileData;

    public FileDataArrayModel() {
    }


    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public ArrayList<FileData> getSelectedFileData() {
        return selectedFileData;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setSelectedFileData(final ArrayList<FileData> selectedFileData) {
        this.selectedFileData = selectedFileData;
    }
}
