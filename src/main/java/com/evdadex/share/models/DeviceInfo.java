/*
 * Holds a name, a file path and a type as three plain strings, set and read through matching
 * accessors; it is Serializable so it can travel inside Java-serialized objects such as
 * FileDataArrayModel.
 */
package com.evdadex.share.models;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
    private String name, FILE_PATH, TYPE;

    public DeviceInfo() {
    }


    public String getFILE_PATH() {
        return FILE_PATH;
    }

    public String getName() {
        return name;
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setFILE_PATH(String FILE_PATH) {
        this.FILE_PATH = FILE_PATH;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }
}
