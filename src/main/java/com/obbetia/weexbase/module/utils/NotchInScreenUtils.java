package com.obbetia.weexbase.module.utils;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * Whether the screen has a notch (display cutout) at its top. NotchInScreenHeight is set as a
 * side effect: the height in px the notch takes from the top, 0 without one.
 */
public class NotchInScreenUtils {
    public static int NotchInScreenHeight = 0;

    /** Known only once the activity's window is attached; before that, and below API 28, false. */
    public static boolean hasNotchInScreen(Activity activity) {
        NotchInScreenHeight = 0;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || activity == null) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null || cutout.getSafeInsetTop() <= 0) {
            return false;
        }
        NotchInScreenHeight = cutout.getSafeInsetTop();
        return true;
    }
}
