/*
 * Stand-in for the wearable data map: values by key.
 */
package com.google.android.gms.wearable;

import java.util.HashMap;

public class DataMap {
    private final HashMap<String, Object> values = new HashMap<String, Object>();

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public int getInt(String key, int defaultValue) {
        // Another type throws ClassCastException here; Play services' DataMap returns the default.
        Integer value = (Integer) values.get(key);
        return value == null ? defaultValue : value;
    }

    public long getLong(String key) {
        Long value = (Long) values.get(key);
        return value == null ? 0L : value;
    }

    public String getString(String key) {
        return (String) values.get(key);
    }

    void putAll(DataMap source) {
        values.putAll(source.values);
    }
}
