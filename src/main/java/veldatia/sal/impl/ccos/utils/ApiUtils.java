/*
 * Reads the CCOS major and minor version numbers, logging each read. It uses them for two checks:
 * screen-saver support and whether the platform is at version 4 or below. A true
 * SUPPORT_SCREENSAVER config value skips the version check entirely.
 */
package veldatia.sal.impl.ccos.utils;

import android.util.Log;

import com.obbetia.framework.config.GeneralConfig;

import veldatia.sal.impl.ccos.CCOS;

public class ApiUtils {

    private static final String TAG = "ApiUtils";

    public static int ccosVerMajor() {
        int v = CCOS.getVersion().getMajor();
        Log.d(TAG, "ccosVerMajor major=" + v);
        return v;
    }

    public static int ccosVerMinor() {
        int v = CCOS.getVersion().getMinor();
        Log.d(TAG, "ccosVerMinor minor=" + v);
        return v;
    }

    public static boolean isSupportScreenSaver() {
        boolean support = GeneralConfig.getBoolConfig("SUPPORT_SCREENSAVER", false);
        Log.d(TAG, "isSupportScreenSaver support=" + support);
        if (!support) {
            // Version must be at least 5.5, so 5.5, 6.0 and 6.6 qualify while 5.0 does not.
            int major = ApiUtils.ccosVerMajor();
            // The minor version is read only when the major version is exactly 5, because of
            // short-circuit evaluation.
            if (major > 5 || (major == 5 && ccosVerMinor() >= 5)) {
                support = true;
            } else {
                support = false;
            }
        }
        return support;
    }

    /**
     * 判断是否是4.0及以下 版本
     */
    public static boolean isCCos4() {
        // A major version of 0 or below returns false, so only majors 1 through 4 count.
        int major = ccosVerMajor();
        if(major > 0 && major <= 4)
            return true;
        return false;
    }

}
