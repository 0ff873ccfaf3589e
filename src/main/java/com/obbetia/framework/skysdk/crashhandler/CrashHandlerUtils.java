/*
 * Supports crash handling in two ways: it logs the last recorded exception text and kills the
 * current process, and it decides whether a crash should reach the default handler's UI instead.
 * The exception text is shared through a static field, which TCLogCrashHandler sets before
 * goFlashback reads it. showExceptionUI prefers an explicitly set flag and otherwise derives its
 * answer from system properties.
 */
package com.obbetia.framework.skysdk.crashhandler;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.obbetia.framework.skysdk.properties.SkySystemProperties;

import java.util.List;

public class CrashHandlerUtils {

    

    /**
     * Logs in the shape of a runtime crash report under the "AndroidRuntime" tag, then kills its
     * own pid, so nothing after this call runs.
     */
    public static void goFlashback(Context mContext){
        int pid = Process.myPid();

        String curProcessName = getCurProcessName(mContext, pid);
        Log.e("AndroidRuntime", "--" + "Process: " + curProcessName + ", PID: " + pid);
        Log.e("AndroidRuntime", lastExceptionString);
        Log.e("ActivityThread", "uncaughtException(), no ui");
        Process.killProcess(Process.myPid());
    }

    private static String getCurProcessName(Context context, int pid) {
        if (context == null) {
            return "";
        }
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Scans the running processes for the matching pid; returns "" if none matches.
        List<RunningAppProcessInfo> appProcessList = am.getRunningAppProcesses();

        for (RunningAppProcessInfo appProcess : appProcessList) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }

    private static String lastExceptionString;

    public static void setExceptionString(String exceptionString){
        lastExceptionString = exceptionString;
    }
    
    /**
     * Boxed so that null means "not set"; once setShowExceptionUIFlag is called, the properties
     * are no longer consulted.
     */
    private static Boolean showExceptionUIFlag;
    
    public static boolean showExceptionUI() {
        Log.e("ActivityThread", "showExceptionUI(), showExceptionUIFlag = " + showExceptionUIFlag);
        if (showExceptionUIFlag != null) {
            return showExceptionUIFlag;
        }
        long starTime = System.nanoTime();
        // The computed result is not stored, so the properties are read again on each call while
        // the flag is unset. The UI is shown in factory single-key mode or on any build whose
        // build user is not "www-data".
        boolean result = isFacSingleKeyEnable() || !isReleaseVersion();
        Log.e("ActivityThread", "showExceptionUI(), result = " + result + ", time = " + (System.nanoTime() - starTime));
        return result;
    }
    public static void setShowExceptionUIFlag(boolean flag) {
        showExceptionUIFlag = flag;
    }

    private static boolean isFacSingleKeyEnable() {
        final String key = "third.get.facSingleKeyEnable";
        String value = SkySystemProperties.getProperty(key);
        Log.i("ActivityThread", "get prop, key = " + key + ", value >" + value + "<");
        // Accepts either "true" or "1" as enabled.
        return String.valueOf(true).equals(value) || String.valueOf(1).equals(value);
    }

    private static boolean isReleaseVersion() {
        final String BUILD_USER_RELEASE = "www-data";
        String buildUser = SkySystemProperties.getProperty("ro.build.user");
        Log.i("ActivityThread", "isReleaseVersion(), buildUser = " + buildUser);
        return BUILD_USER_RELEASE.equals(buildUser);
    }
}
