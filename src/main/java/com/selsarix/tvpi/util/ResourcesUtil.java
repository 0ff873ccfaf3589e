/*
 * Looks up a string resource through the given context's Resources.
 */
package com.selsarix.tvpi.util;

import android.content.Context;

public class ResourcesUtil {

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }
}
