/*
 * Lets JS write to logcat under the SkyConsole tag, mapping console level names to Android log
 * priorities.
 */
package com.obbetia.weexbase.module;

import android.util.Log;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

public class SkyConsole extends WXModule {
    private final static String TAG = "SkyConsole";

    @JSMethod
    public void log(String level, String message) {

        // The first switch turns a console name into a Log letter; for example, "warn" becomes "w"
        // and is written with Log.w. An unknown name becomes empty, matches no case in the second
        // switch, and the message is dropped.
        switch (level) {
            case "log":
                level = "v";
                break;
            case "debug":
                level = "d";
                break;
            case "info":
                level = "i";
                break;
            case "warn":
                level = "w";
                break;
            case "error":
                level = "e";
                break;
            default:
                level = "";
        }

        switch (level) {
            case "v":
                Log.v(TAG, message);
                break;
            case "d":
                Log.d(TAG, message);
                break;
            case "i":
                Log.i(TAG, message);
                break;
            case "w":
                Log.w(TAG, message);
                break;
            case "e":
                Log.e(TAG, message);
                break;
        }
    }
}
