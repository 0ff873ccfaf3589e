/*
 * Holds one process-wide Android Context in a public static field that callers assign and read.
 */
package com.selsarix.api;

import android.content.Context;

/**
 * @explain ccos上下文,用于保存android context
 */
public class CCContext {

    public static Context context;

    public static Context getContext() {
        return context;
    }
}
