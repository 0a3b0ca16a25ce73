/*
 * Describes one transfer record for Gson and Java serialization: sender, receiver and device
 * names, a date string, two size values, a file path list, a string-keyed map of CategoryData, an
 * import flag and a share type. Each SerializedName string is the JSON key for its field, so
 * changing one stops JSON written before from reading back into that field. equals and hashCode
 * draw on the same eight values, so records work as keys in hash-based collections.
 */
package com.evdadex.share.models;

import com.example.transferdatamodel.models.CategoryData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class TransferFileData extends BaseModel implements Serializable {

    @SerializedName("TransferListCategory")
    private HashMap<String, CategoryData> sendDataMap;
    /**
     * Two sizes are kept: transferFilesSize as a long and fileSize as an int; both take part in
     * equality, and neither is derived from the other here.
     */
    @SerializedName("JUb")
    private long transferFilesSize;
    @SerializedName("Rq")
    private String receiverName;
    @SerializedName("KUb")
    private String transferDate;
    /**
     * The setter keeps the caller's list and the getter returns it, so edits through either side
     * reach this record.
     */
    @SerializedName("IUb")
    private List<String> filePathList;
    @SerializedName("sib")
    private String senderName;
    @SerializedName("fileSize")
    private int fileSize;
    @SerializedName("LUb")
    private String otherDeviceProfilePicPath;
    @SerializedName("IMPORT_DATA")
    private boolean importData;
    /**
     * shareType is an int code compared in equals; this class gives no meaning to its values.
     */
    @SerializedName("SHARE_TYPE")
    private int shareType;
    @SerializedName("DEVICENAME")
    private String deviceName;


    public TransferFileData() {
    }

    /**
     * Equality compares eight values one by one: sender, receiver, date,
     * transferFilesSize, fileSize, profile pic path, shareType, deviceName. sendDataMap,
     * filePathList and importData do not take part. A null field equals only a null field.
     */
    @Override
    public boolean equals(final Object o) {
        TransferFileData obj = (TransferFileData) o;
        // Each value is compared on its own, so neighbouring values cannot run together.
        return Objects.equals(getSenderName(), obj.getSenderName())
                && Objects.equals(getReceiverName(), obj.getReceiverName())
                && Objects.equals(getTransferDate(), obj.getTransferDate())
                && getTransferFilesSize() == obj.getTransferFilesSize()
                && getFileSize() == obj.getFileSize()
                && Objects.equals(getOtherDeviceProfilePicPath(), obj.getOtherDeviceProfilePicPath())
                && getShareType() == obj.getShareType()
                && Objects.equals(getDeviceName(), obj.getDeviceName());
    }

    public String getDeviceName() {
        return deviceName;
    }

    public List<String> getFilePathList() {
        return filePathList;
    }

    public int getFileSize() {
        return fileSize;
    }

    public boolean getImportData() {
        return importData;
    }

    public String getOtherDeviceProfilePicPath() {
        return otherDeviceProfilePicPath;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public HashMap<String, CategoryData> getSendDataMap() {
        return sendDataMap;
    }

    public String getSenderName() {
        return senderName;
    }

    public int getShareType() {
        return shareType;
    }

    public String getTransferDate() {
        return transferDate;
    }

    public long getTransferFilesSize() {
        return transferFilesSize;
    }

    /**
     * Built from the same values as equals, joined into one string. Add or drop a value in both places together so
     * equal objects keep equal hashes.
     */
    @Override
    public int hashCode() {
        // Null values turn into the text null when concatenated. Example: sender A, receiver B,
        // date d, transferFilesSize 10, fileSize 2, no picture path, shareType 1, device X give
        // the string ABd102null1X. Splitting values differently can yield the same string, which
        // only causes a hash collision because equals still tells them apart.
        return (getSenderName() + getReceiverName() + getTransferDate() + getTransferFilesSize() + getFileSize() + getOtherDeviceProfilePicPath() + getShareType()+getDeviceName()).hashCode();
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setFilePathList(List<String> filePathList) {
        this.filePathList = filePathList;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setImportData(boolean importData) {
        this.importData = importData;
    }

    public void setOtherDeviceProfilePicPath(String otherDeviceProfilePicPath) {
        this.otherDeviceProfilePicPath = otherDeviceProfilePicPath;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    /**
     * Keeps the caller's map itself rather than a copy.
     */
    public void setSendDataMap(HashMap<String, CategoryData> sendDataMap) {
        this.sendDataMap = sendDataMap;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setTransferDate(String transferDate) {
        this.transferDate = transferDate;
    }

    public void setTransferFilesSize(long transferFilesSize) {
        this.transferFilesSize = transferFilesSize;
    }
}
