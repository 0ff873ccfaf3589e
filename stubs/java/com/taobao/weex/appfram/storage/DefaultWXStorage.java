/* Stand-in for the Weex SDK (com.taobao.weex), which no registry serves and whose JS engine is native. */
package com.taobao.weex.appfram.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/** Weex's storage module backend, kept in this app's shared preferences. */
public class DefaultWXStorage implements IWXStorageAdapter {
    private final SharedPreferences mPreferences;

    public DefaultWXStorage(Context context) {
        // Weex's own DefaultWXStorage keeps items in SQLite and answers on a background thread.
        // This stub uses shared preferences and calls the listener on the caller's thread.
        mPreferences = context.getSharedPreferences("weex_storage", Context.MODE_PRIVATE);
    }

    @Override
    public void setItem(String key, String value, OnResultReceivedListener listener) {
        boolean ok = key != null && value != null && mPreferences.edit().putString(key, value).commit();
        reply(listener, ok, ok ? "undefined" : "invalid_param");
    }

    @Override
    public void getItem(String key, OnResultReceivedListener listener) {
        String value = key == null ? null : mPreferences.getString(key, null);
        reply(listener, value != null, value == null ? "undefined" : value);
    }

    @Override
    public void removeItem(String key, OnResultReceivedListener listener) {
        boolean ok = key != null && mPreferences.contains(key) && mPreferences.edit().remove(key).commit();
        reply(listener, ok, ok ? "undefined" : "failed");
    }

    private static void reply(OnResultReceivedListener listener, boolean ok, String data) {
        if (listener != null) {
            Map<String, Object> result = new HashMap<>();
            result.put("result", ok ? "success" : "failed");
            result.put("data", data);
            listener.onReceived(result);
        }
    }
}
