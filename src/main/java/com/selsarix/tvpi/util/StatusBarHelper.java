/*
 * Sets window flags for the status bar and edits the decor view's system UI visibility bits.
 * setFlag reads the current bits and either ORs one flag in or masks it out, so the other bits
 * survive each call.
 */
package com.selsarix.tvpi.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * The status bar: drawn over the content (translucent), with dark icons (light mode) or light icons
 * (dark mode).
 */
public class StatusBarHelper {

    public static void translucent(Activity activity) {
        translucent(activity.getWindow());
    }

    public static void translucent(Window window) {
        // Clears the translucent-status flag and has the window draw the bar background itself, so
        // the transparent colour set next takes effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // Lays the content out behind the status bar, kept stable as bars show and hide; the
        // layout then has to leave room at its top itself.
        setFlag(window, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE, true);
    }

    public static void setStatusBarLightMode(Activity activity) {
        setStatusBarLightMode(activity.getWindow());
    }

    public static void setStatusBarLightMode(Window window) {
        setFlag(window, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, true);
    }

    public static void setStatusBarDarkMode(Activity activity) {
        // Clearing the light-status-bar bit switches the icons back to light.
        setFlag(activity.getWindow(), View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, false);
    }

    private static void setFlag(Window window, int flag, boolean on) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
    }
}
