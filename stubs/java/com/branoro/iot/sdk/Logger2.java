package com.branoro.iot.sdk;

import android.util.Log;

/**
 * Stand-in for the branoro (Midea) IoT LAN SDK, which no registry serves; only the members the app calls.
 * Logs through android.util.Log.
 */
public class Logger2 {
    private static final String TAG = "branoro-sdk";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void record(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    public static void logWithTag(String tag, String msg) {
        Log.d(tag, msg);
    }
}
