/*
 * Key-value string store. Each call looks up the preferences again through AiotAppData's context,
 * which must be set before first use. putString uses apply, which writes to disk in the
 * background, while getString sees the new value at once.
 */
package com.sollera.aiotlib.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sollera.aiotlib.common.model.AiotAppData;

/**
 * Strings kept across restarts in the service's shared preferences.
 */
public class DataCacheUtil {
    private static final DataCacheUtil INSTANCE = new DataCacheUtil();

    public static DataCacheUtil getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return AiotAppData.getInstance().getContext().getSharedPreferences("aiot_data_cache", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }
}
