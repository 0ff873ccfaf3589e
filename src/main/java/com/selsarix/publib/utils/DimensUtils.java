/*
 * Screen measurements in pixels, read from the context's display metrics.
 */
package com.selsarix.publib.utils;

import android.content.Context;

public class DimensUtils {

    /**
     * The added 0.5 rounds before the int cast truncates: 3dp at density 1.5 is 4.5, which becomes
     * 5 instead of 4.
     */
    public static int dp2Px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
