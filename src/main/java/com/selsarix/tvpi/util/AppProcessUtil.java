/*
 * Decides foreground state by finding this package's entry among the running processes that
 * ActivityManager reports and checking its importance level.
 */
package com.selsarix.tvpi.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppProcessUtil {

    /**
     * True unless this app's process is in the foreground.
     */
    public static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only the process whose name equals the package name is checked, so a separately
                // named process of the app does not match.
                if (process.processName.equals(context.getPackageName())) {
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        // A missing service, a missing list or no matching entry all count as background.
        return true;
    }
}
