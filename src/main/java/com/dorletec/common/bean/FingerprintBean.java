/*
 * Serializable wrapper around a map that gets one key and its Boolean in the constructor. getValue
 * returns null for any other key.
 */
package com.dorletec.common.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FingerprintBean implements Serializable {

    private static final long serialVersionUID = 276572435771548653L;

    private final Map<String, Boolean> map = new HashMap<String, Boolean>();

    public FingerprintBean(String key, Boolean value) {
        this.map.put(key, value);
    }

    public Boolean getValue(String key) {
        return this.map.get(key);
    }
}
