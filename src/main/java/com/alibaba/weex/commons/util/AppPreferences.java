/*
 * A name-to-value map where setting a name again replaces its value, and a missing or null value
 * reads as the caller's default.
 */
package com.alibaba.weex.commons.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Name/value preferences read from the app config.
 */
public class AppPreferences {
    private final Map<String, String> mPrefs = new HashMap<>();

    public void set(String name, String value) {
        mPrefs.put(name, value);
    }

    public String getString(String name, String defaultValue) {
        String value = mPrefs.get(name);
        return value != null ? value : defaultValue;
    }
}
