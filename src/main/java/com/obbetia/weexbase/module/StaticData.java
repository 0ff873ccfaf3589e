/*
 * Holds one process-wide String-to-String map, created lazily; getInstance is synchronized, so
 * concurrent first calls still create a single instance, and the private constructor blocks other
 * instances.
 */
package com.obbetia.weexbase.module;

import android.util.Log;

import java.util.HashMap;

public class StaticData extends HashMap<String, String> {
    private static StaticData ourInstance;

    public synchronized static StaticData getInstance() {
        if (ourInstance == null) {
            Log.d("StaticData", "getInstance() called new Instance");
            ourInstance = new StaticData();
        }
        return ourInstance;
    }

    private StaticData() {
    }
}
