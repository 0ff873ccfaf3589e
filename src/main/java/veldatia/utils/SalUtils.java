package veldatia.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import java.io.File;

import veldatia.sal.impl.ccos.CCOS;

/**
 * Shared helpers of the SAL: the debug flag, package checks and the CCOS version file. SAL reaches
 * setDebug and isDebug by reflection through a new instance, so the public no-argument
 * constructor must stay.
 */
public class SalUtils {
    private static boolean debug = false;

    /**
     * The CCOS version file, "M.mm.xxxxxx" on one line.
     */
    public static String selsaRixVersionFile = "/system/vendor/ElraroVersion";

    public SalUtils() {
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean checkAppInstalled(Context context, String pkg) {
        try {
            return context.getPackageManager().getApplicationInfo(pkg, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Signed with the platform key: the same signatures as the system uid.
     */
    public static boolean isSystemSign(Context context, String pkg) {
        try {
            int uid = context.getPackageManager().getApplicationInfo(pkg, 0).uid;
            return context.getPackageManager().checkSignatures(uid, Process.SYSTEM_UID) == PackageManager.SIGNATURE_MATCH;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isSystemApplication(Context context, String pkg) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkg, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * "" when the device has no CCOS version file, never null.
     */
    public static String getSelsaRixVersionFilePath() {
        return new File(selsaRixVersionFile).isFile() ? selsaRixVersionFile : "";
    }

    public static String readFileByLines(String fileName) {
        return CCOS.readFileByLines(fileName);
    }
}
