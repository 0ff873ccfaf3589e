/*
 * Converts dp to pixels by screen density, rounding half up: 10 dp at 1.5 gives 15.
 */
package com.selsarix.tvpi.util;

import android.content.Context;

public class DisplayMetricsUtils {
    public static int getPx(Context context, int dp){
        float density = context.getResources().getDisplayMetrics().density;
        return (int)(dp * density + 0.5f);
    }
}
