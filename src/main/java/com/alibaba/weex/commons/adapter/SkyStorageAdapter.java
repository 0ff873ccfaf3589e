/*
 * A single shared storage adapter that keeps DefaultWXStorage behavior and also tells an
 * IInfoChange callback when a watched key changes. setItem and removeItem first call the parent
 * implementation, then search sKeys for the key and call the callback at most once. A removal is
 * reported with a null value. Nothing is reported when no callback has been set.
 */
package com.alibaba.weex.commons.adapter;

import android.content.Context;
import android.util.Log;

import com.obbetia.smartsystem.vhome.IInfoChange;
import com.taobao.weex.appfram.storage.DefaultWXStorage;
import com.taobao.weex.appfram.storage.IWXStorageAdapter;

import java.util.ArrayList;
import java.util.Iterator;

public class SkyStorageAdapter extends DefaultWXStorage {
    private static final String TAG = "SkyStorageAdapter";

    public static final String KEY_ACCOUNT = "account";
    public static final String KEY_FAMILY = "family_info";
    public static final String KEY_HEADER = "header_info";

    /**
     * Keys that trigger the callback; the constructor adds the three KEY_ constants.
     */
    public static final ArrayList<String> sKeys = new ArrayList<>();

    private static SkyStorageAdapter sInstance = null;

    private SkyStorageAdapter(Context context) {
        super(context);
        sKeys.add(KEY_ACCOUNT);
        sKeys.add(KEY_FAMILY);
        sKeys.add(KEY_HEADER);
    }

    /**
     * Only the context from the first call is used, and later calls return the same instance.
     */
    public static SkyStorageAdapter getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SkyStorageAdapter(context);
        }

        return sInstance;
    }

    private IInfoChange callback = null;

    public void setCallback(IInfoChange callback) {
        this.callback = callback;
    }

    @Override
    public void setItem(String key, String value, OnResultReceivedListener onResultReceivedListener) {
        // The parent write starts first, and the notification follows whatever the storage result
        // turns out to be.
        super.setItem(key, value, onResultReceivedListener);

        if (callback != null) {
            for (String temp : sKeys) {
                if (temp.equals(key)) {
                    Log.d(TAG, "setItem: " + key);

                    callback.onInfoChange(key, value);
                    break;
                }
            }
        }
    }

    @Override
    public void removeItem(String key, OnResultReceivedListener onResultReceivedListener) {
        super.removeItem(key, onResultReceivedListener);

        if (callback != null) {
            for (String temp : sKeys) {
                if (temp.equals(key)) {
                    Log.d(TAG, "removeItem: " + key);

                    // A null value tells the callback that the key was removed.
                    callback.onInfoChange(key, null);
                    break;
                }
            }
        }
    }
}
