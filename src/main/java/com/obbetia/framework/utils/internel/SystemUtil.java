package com.obbetia.framework.utils.internel;

import android.app.ActivityManager;
import android.content.Context;

/**
 * System-level helpers for the platform apps.
 */
public class SystemUtil {
    /**
     * Ends the processes of a package that is running.
     */
    public static void killCurrentRunningPackage(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.killBackgroundProcesses(packageName);
    }
}
