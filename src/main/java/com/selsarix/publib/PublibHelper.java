package com.selsarix.publib;

import android.content.Context;

/**
 * Holds the application context for the public library's helpers (toasts, preferences...).
 */
public class PublibHelper {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }
}
