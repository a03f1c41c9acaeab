/*
 * Keeps the settings in one map guarded by the instance lock. Each typed getter goes through get,
 * which returns the stored value only when it is an instance of the requested type.
 */
package com.tm.util;

import java.util.HashMap;
import java.util.Map;

/** Typed key/value settings; a missing key or a value of another type gives the default. */
public class ConfigStore {
    private final Map<String, Object> values = new HashMap<>();

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    private synchronized <T> T get(String key, Class<T> type, T defaultValue) {
        Object value = values.get(key);
        // A null value fails isInstance, so a key stored as null also gives the default. An
        // Integer stored under a key that is read with getString gives the default too.
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        return get(key, Integer.class, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return get(key, String.class, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return get(key, Boolean.class, defaultValue);
    }

    public String[] getStringArray(String key, String[] defaultValue) {
        return get(key, String[].class, defaultValue);
    }
}
