/*
 * Shares string data between Weex pages and native code in three ways: an in-memory map held by
 * the StaticData singleton, a private SharedPreferences file that survives restarts, and a per-key
 * set of SkyGlobalCallback listeners that fireEvent notifies. The map and the listener registry
 * are static, so every module instance sees the same values and listeners. Native code reaches the
 * persistent store through getPersistDataStatic, which needs only a Context.
 */
package com.obbetia.weexbase.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.HashSet;

/**
 * TODO: 全局数据
 */
public class SkyGlobal extends WXModule {

    private static final String TAG = "SkyGlobal";
    /**
     * The preferences file name equals the tag, so the module and static calls read and write the
     * same file.
     */
    private static final String SKY_GLOBAL_SP = TAG;

    /**
     * Maps each key to its listeners; every access is synchronized on this map, and a HashSet
     * stores a given callback object only once per key.
     */
    private static final HashMap<String, HashSet<SkyGlobalCallback>> callbackMaps = new HashMap<String, HashSet<SkyGlobalCallback>>();

    private static StaticData staticData = StaticData.getInstance();

    @JSMethod(uiThread = false)
    public String get(String key) {
        // Returns null for a key that was never set, as HashMap does.
        return staticData.get(key);
    }

    @JSMethod(uiThread = false)
    public void set(String key, String data) {
        staticData.put(key, data);
    }

    @JSMethod(uiThread = false)
    public void setPersistData(String key, String data) {
        Log.d(TAG, "setPersistData() called with: key = [" + key + "], value = [" + data + "]");

        Context context = mWXSDKInstance.getContext();
        if (context == null) {
            Log.e(TAG, "setPersistData: context = null");
            return;
        }

        SharedPreferences sp = context.getSharedPreferences(SKY_GLOBAL_SP, Context.MODE_PRIVATE);
        // commit writes before returning, and uiThread is false, so this wait stays off the UI
        // thread.
        sp.edit().putString(key, data).commit();
    }

    @JSMethod(uiThread = false)
    public String getPersistData(String key) {
        Log.d(TAG, "getPersistData() called with: key = [" + key + "]");
        return getPersistDataStatic(mWXSDKInstance.getContext(), key);
    }

    public static String getPersistDataStatic(Context context, String key) {
        Log.d(TAG, "getPersistDataStatic() called with: context = [" + context + "], key = [" + key + "]");
        if (context == null) {
            Log.e(TAG, "getPersistDataStatic: context = null");
            return null;
        }

        SharedPreferences sp = context.getSharedPreferences(SKY_GLOBAL_SP, Context.MODE_PRIVATE);
        // Returns null for a missing key.
        return sp.getString(key, null);
    }

    @JSMethod(uiThread = false)
    public void fireEvent(String key, String data) {
        Log.d(TAG, "fireEvent() called with: key = [" + key + "], value = [" + data + "]");

        synchronized (callbackMaps) {
            HashSet<SkyGlobalCallback> callbacks = callbackMaps.get(key);
            // An empty set is stored for an unknown key, so firing an event with no listeners
            // still adds a map entry.
            if (callbacks == null) {
                callbacks = new HashSet<SkyGlobalCallback>();
                callbackMaps.put(key, callbacks);
            }

            // Listeners run synchronously on the caller's thread while the lock is held; a
            // listener that adds or removes a listener for the same key inside onData would change
            // the set during iteration.
            for (SkyGlobalCallback callback : callbacks) {
                Log.d(TAG, "fireEvent() callback with: key = [" + key + "], value = [" + data + "]");
                callback.onData(key, data);
            }
        }
    }

    public static void addCallback(String key, SkyGlobalCallback callback) {
        Log.d(TAG, "addCallback() called with: key = [" + key + "], callback = [" + callback + "]");

        synchronized (callbackMaps) {
            HashSet<SkyGlobalCallback> callbacks = callbackMaps.get(key);
            if (callbacks == null) {
                callbacks = new HashSet<SkyGlobalCallback>();
                callbackMaps.put(key, callbacks);
            }
            callbacks.add(callback);
        }
    }

    public static void removeCallback(String key, SkyGlobalCallback callback) {
        Log.d(TAG, "removeCallback() called with: key = [" + key + "], callback = [" + callback + "]");
        synchronized (callbackMaps) {
            HashSet<SkyGlobalCallback> callbacks = callbackMaps.get(key);
            // Removing from an unknown key also leaves an empty set behind, and removing an
            // unregistered callback does nothing.
            if (callbacks == null) {
                callbacks = new HashSet<SkyGlobalCallback>();
                callbackMaps.put(key, callbacks);
            }
            callbacks.remove(callback);
        }
    }
}
