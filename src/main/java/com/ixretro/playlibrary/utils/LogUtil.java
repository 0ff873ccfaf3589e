/*
 * Forwards the play library's info and error messages to Android's Log under the caller's tag.
 */
package com.ixretro.playlibrary.utils;

import android.util.Log;

/**
 * The play library's log.
 */
public class LogUtil {

    public static void LOGI(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void LOGE(String tag, String msg) {
        Log.e(tag, msg);
    }
}
