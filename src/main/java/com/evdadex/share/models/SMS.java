/*
 * Plain Gson bean for one message. Without annotations, the underscored field names are the JSON
 * keys, while the getters and setters drop the underscore; only the field names affect the stored
 * format.
 */
package com.evdadex.share.models;

/**
 * One text message of the SMS export (written as a JSON array with Gson, read back on import).
 */
public class SMS {
    /**
     * Primitive fields default to 0 when their key is missing from the JSON.
     */
    private long _id;
    private String _address;
    private String _msg;
    /**
     * Read state is kept as a string, not a boolean.
     */
    private String _readState;
    /** Read directly by the importer (ReceivedFilesActivity uses sms._time). */
    public long _time;
    private String _folderName;
    private String _contactNumber;
    /**
     * An int code; 0 is also what a missing key yields.
     */
    private int _deliverStatus;

    public long getId() {
        return _id;
    }

    public void setId(long id) {
        _id = id;
    }

    public String getAddress() {
        return _address;
    }

    public void setAddress(String address) {
        _address = address;
    }

    public String getMsg() {
        return _msg;
    }

    public void setMsg(String msg) {
        _msg = msg;
    }

    public String getReadState() {
        return _readState;
    }

    public void setReadState(String readState) {
        _readState = readState;
    }

    public long getTime() {
        return _time;
    }

    public void setTime(long time) {
        _time = time;
    }

    public String getFolderName() {
        return _folderName;
    }

    public void setFolderName(String folderName) {
        _folderName = folderName;
    }

    public String getContactNumber() {
        return _contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        _contactNumber = contactNumber;
    }

    public int getDeliverStatus() {
        return _deliverStatus;
    }

    public void setDeliverStatus(int deliverStatus) {
        _deliverStatus = deliverStatus;
    }
}
