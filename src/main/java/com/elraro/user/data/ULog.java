/*
 * Writes to android.util.Log under one fixed tag and prefixes each message with the caller's tag
 * and " - ", so that all output from these classes can be filtered together.
 */
package com.elraro.user.data;

import android.util.Log;

public class ULog {

    private static final String TAG = "CCUSER-SDK";

    public static void i(String tag, String msg)
    {
        android.util.Log.i(TAG, tag + " - " + msg);
    }

    public static void d(String tag, String msg)
    {
        android.util.Log.d(TAG, tag + " - " + msg);
    }

    public static void w(String tag, String msg)
    {
        android.util.Log.w(TAG, tag + " - " + msg);
    }

    public static void e(String tag, String msg)
    {
        android.util.Log.e(TAG, tag + " - " + msg);
    }

    public static void v(String tag, String msg)
    {
        android.util.Log.v(TAG, tag + " - " + msg);
    }
}
