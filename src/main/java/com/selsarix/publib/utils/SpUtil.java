/*
 * Reads and writes ints in one private preferences file shared by both methods.
 */
package com.selsarix.publib.utils;

import android.content.Context;

public class SpUtil {
    private static final String SP_NAME = "publib_sp";

    public static void putInt(Context context, String key, int value) {
        // apply writes to disk in the background, and getInt sees the value at once.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(key, defValue);
    }
}
