/*
 * Serializable holder for exactly one key-to-Boolean entry, put into a private map at construction
 * and never changed; getValue returns that Boolean for the same key and null for any other.
 */
package com.dorletec.ttmall.mall.user.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 指纹相关的
 */

public class FingerprintBean implements Serializable {

    private static final long serialVersionUID = 7045780998270273064L;
    private final Map<String, Boolean> map = new HashMap<>();

    public FingerprintBean(String key, Boolean value) {
        map.put(key, value);
    }

    public Boolean getValue(String key) {
        return map.get(key);
    }

}
