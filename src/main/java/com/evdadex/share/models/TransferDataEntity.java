/*
 * Wraps a string-to-string map that starts empty; setStringTMap replaces it with the caller's map,
 * and the getter returns it directly.
 */
package com.evdadex.share.models;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TransferDataEntity implements Serializable{
    private Map<String, String> stringTMap = new HashMap<>();

    public TransferDataEntity() {
    }

    public Map<String, String> getStringTMap() {
        return stringTMap;
    }

    public void setStringTMap(final Map<String, String> stringTMap) {
        this.stringTMap = stringTMap;
    }
}
