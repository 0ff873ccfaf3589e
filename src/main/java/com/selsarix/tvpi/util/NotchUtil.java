/*
 * Reads the window's root insets to report whether the display has a cutout and how far it reaches
 * down from the top edge. Both methods return false or 0 when the decor view has no root insets.
 */
package com.selsarix.tvpi.util;

import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;

public class NotchUtil {
    public static boolean isNotchScreen(Window window) {
        WindowInsets windowInsets = window.getDecorView().getRootWindowInsets();// 获取WindowInsets对象。
        if (windowInsets == null)
            return false;

        DisplayCutout displayCutout = windowInsets.getDisplayCutout();// 获取DisplayCutout对象。
        // Only null is checked here, so a cutout whose list of bounding rects is empty still
        // counts as a notch.
        if (displayCutout != null && displayCutout.getBoundingRects() != null)
            return true;

        return false;
    }

    public static int getNotchHeight(Window window) {
        int pt = 0;
        WindowInsets windowInsets = window.getDecorView().getRootWindowInsets();// 获取WindowInsets对象。
        if (windowInsets == null)
            return pt;
        DisplayCutout displayCutout = windowInsets.getDisplayCutout();// 获取DisplayCutout对象。
        if (displayCutout != null && displayCutout.getBoundingRects() != null)
            pt = displayCutout.getSafeInsetTop();
        return pt;
    }
}
