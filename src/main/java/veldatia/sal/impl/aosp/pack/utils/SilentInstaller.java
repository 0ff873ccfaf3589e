/*
 * Installs and uninstalls APK packages without user interaction, reporting each outcome through
 * listener callbacks and an integer code (0 for success, negative for failure). An install first
 * widens file permissions with Utils.chmodArchive and parses the archive. From Android P on it
 * hands the work to AndroidPInstaller and blocks on a latch; on older versions it builds a pm
 * install command from the configured install location, runs it through Shell and classifies the
 * output. An uninstall runs pm uninstall before Android N and uses the platform PackageInstaller
 * with polling from N on.
 */
package veldatia.sal.impl.aosp.pack.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import veldatia.sal.pack.BasePackageInstaller;
import veldatia.sal.pack.IPackInstaller;
import veldatia.utils.SalUtils;

public class SilentInstaller extends BasePackageInstaller {

    /**
     * These values are compared against the default_install_location secure setting.
     * INSTALL_LOCATION_UNSPECIFIED and INSTALL_LOCATION_AUTO both fall into the final branch of
     * silentInstall, which adds -f only for system-bound packages.
     */
    public static final int INSTALL_LOCATION_UNSPECIFIED = -1;

    public static final int INSTALL_LOCATION_AUTO = 0;

    public static final int INSTALL_LOCATION_INTERNAL_ONLY = 1;

    public static final int INSTALL_LOCATION_PREFER_EXTERNAL = 2;

    /**
     * How long an install from P on may take.
     */
    static int INSTALL_TIMEOUT_SECONDS = 300;

    /**
     * Supplies the package manager, the package name passed to -i, and the content resolver. Its
     * runtime class is also the activity target of the uninstall PendingIntent.
     */
    private Context mContext;


    /**
     * Returns a new instance on each call, so each instance has its own Android P result flag.
     */
    public static final SilentInstaller get(Context context) {
        return new SilentInstaller(context);
    }

    private SilentInstaller(Context context) {
        this.mContext = context;
    }

    /**
     * Forces automatic placement, ignoring the configured default install location.
     */
    @Override
    public int installAuto(final String archiveFilePath, IPackInstaller.InstallerListener installerListener) {
        return silentInstall(archiveFilePath, true, installerListener);
    }

    /**
     * Honours the configured default install location, which can make the install fail with -6
     * when external storage is preferred but not mounted.
     */
    @Override
    public int install(final String archiveFilePath, final IPackInstaller.InstallerListener installerListener) {
        return silentInstall(archiveFilePath, false, installerListener);
    }

    /**
     * Holds the result of the latest Android P install. It is written from the AndroidPInstaller
     * callback and read once the latch wait ends.
     */
    private boolean isAnroidPSuccess = true;

    /**
     * Returns 0 on success, -1 on a general failure, -2 for insufficient storage, -3 for an
     * invalid URI, -4 for an invalid APK and -6 when no SD card is mounted. Most paths also report
     * the same code through onInstallEnd.
     */
    public int silentInstall(String archiveFilePath, boolean justAuto, IPackInstaller.InstallerListener installerListener) {
        if (installerListener != null) {
            try {
                installerListener.onInstallStart(archiveFilePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs before parsing so that the package manager and the pm process can read the archive
        // and reach it through its directories.
        Utils.chmodArchive(archiveFilePath, this.mContext);
        PackageInfo packageArchiveInfo = null;
        try {
            packageArchiveInfo = this.mContext.getPackageManager().
                    getPackageArchiveInfo(archiveFilePath,
                            PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null result means the archive could not be read or parsed. The method then returns -4
        // without running any shell command.
        if (packageArchiveInfo == null) {
            if (installerListener != null) {
                try {
                    installerListener.onInstallEnd(archiveFilePath, -4, "INVALID_APK",
                            null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return -4;
        } else {
            String packageName = packageArchiveInfo.packageName;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                CountDownLatch countDownLatch = new CountDownLatch(1);
                // The result listener is registered on the shared AndroidPInstaller instance
                // before install28 starts, so the callback has a target when the result arrives.
                AndroidPInstaller.getInstance(mContext).setInstallResultLisener(new AndroidPInstaller.InstallResult() {
                    @Override
                    public void OnInstallResult(boolean success) {
                        isAnroidPSuccess = success;
                        countDownLatch.countDown();
                    }
                });
                AndroidPInstaller.getInstance(mContext).install28(archiveFilePath, installerListener, packageName);
                try {
                    // Blocks until OnInstallResult fires; an install that has not finished in
                    // time counts as failed. If interrupted, it counts as failed and the
                    // interrupt status is kept.
                    if (!countDownLatch.await(INSTALL_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                        isAnroidPSuccess = false;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    isAnroidPSuccess = false;
                    Thread.currentThread().interrupt();
                }
                // On this path the method itself never calls onInstallEnd; it only passes the
                // listener into install28.
                if (isAnroidPSuccess) {
                    return 0;
                } else {
                    return -1;
                }
            }

            // Reads the secure setting; if the setting is absent, the value is 0 (auto).
            int packageLocation = getInstallLocation(archiveFilePath);
            String packageFrom = this.mContext.getPackageName();
            String appendParam = "";

            String cmd = "";
            if (justAuto) {
                packageLocation = INSTALL_LOCATION_AUTO;
            }
            if (SalUtils.isDebug()) {
                Log.d("install", "silentInstall  preferlocation:" + packageLocation + " justAuto:" + justAuto);
            }
            // getUid returns 1000 when the lookup fails. Any other uid, for example 10057, adds
            // --user 0 so pm installs for user 0.
            if (getUid(mContext) != 1000) {
                appendParam = " --user 0 ";
            } else {
                appendParam = "";
            }

            // Example: with packageFrom com.x and a uid other than 1000, the command is pm install
            // -r  -i com.x --user 0  -f '/sdcard/a.apk'. The -r flag replaces an existing install,
            // -f forces internal storage and -s forces external storage.
            if (packageLocation == INSTALL_LOCATION_INTERNAL_ONLY) {
                cmd = "pm install -r " + " -i " + packageFrom + appendParam + " -f " + shellQuote(archiveFilePath);
            } else if (packageLocation == INSTALL_LOCATION_PREFER_EXTERNAL) {
                // A package that must live with system code is kept on internal storage even
                // though external storage is preferred.
                if (needInstallSystem(archiveFilePath)) {
                    if (SalUtils.isDebug()) {
                        Log.d("install", "silentInstall  force install local");
                    }
                    cmd = "pm install -r " + " -i " + packageFrom + appendParam + " -f " + shellQuote(archiveFilePath);
                } else {
                    if (SalUtils.isDebug()) {
                        Log.d("install", "silentInstall  sdcard is mounted:" + Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED));
                    }
                    // When external storage is unmounted, the method returns -6 with
                    // FAILED_NO_SDCARD instead of running pm.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        cmd = "pm install -r " + " -i " + packageFrom + appendParam + " -s " + shellQuote(archiveFilePath);
                    } else {
                        if (installerListener != null) {
                            try {
                                installerListener.onInstallEnd(archiveFilePath, -6, "FAILED_NO_SDCARD",
                                        packageArchiveInfo.packageName);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return -6;
                    }
                }
            } else {
                // This branch covers AUTO, UNSPECIFIED and any other setting value. System-bound
                // packages get -f; all others get no location flag, so pm chooses the location.
                if (needInstallSystem(archiveFilePath)) {
                    cmd = "pm install -r " + " -i " +
                            packageFrom + appendParam + " -f " + shellQuote(archiveFilePath);
                } else {
                    cmd = "pm install -r " + " -i " +
                            packageFrom + appendParam + " " + shellQuote(archiveFilePath);
                }
            }

            String errorMessage = null;
            String successMessage = null;
            // If Shell throws, both messages stay null and the result falls through to
            // RESULT_FAILED_UNKNOW.
            try {
                Shell.CommandResult commandResult = Shell.execCommand(cmd, true, true);
                successMessage = commandResult.successMsg;
                errorMessage = commandResult.errorMsg;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Standard output takes precedence. Any non-empty stdout decides the outcome, even
            // when stderr also has text, and stdout without "success" gives -1 with the lowercased
            // text as the message.
            if (!TextUtils.isEmpty(successMessage)) {
                if (SalUtils.isDebug()) {
                    Log.d("install", "silentInstall  successMessage:" + successMessage);
                }
                if (successMessage.toLowerCase().contains("success")) {
                    if (installerListener != null) {
                        try {
                            installerListener.onInstallEnd(archiveFilePath, 0, "SUCCESS",
                                    packageArchiveInfo.packageName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return 0;
                } else {
                    if (installerListener != null) {
                        try {
                            installerListener.onInstallEnd(archiveFilePath, -1, successMessage.toLowerCase(),
                                    packageArchiveInfo.packageName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return -1;
                }
            } else if (!TextUtils.isEmpty(errorMessage)) {
                Log.d("install", "silentInstall  errorMessage:" + errorMessage);
                // The checks run in order and later matches override earlier ones. For example,
                // text containing both INSUFFICIENT_STORAGE and INVALID_URI yields -3, and text
                // matching none of them keeps -1.
                int errorCode = -1;
                if (errorMessage.toLowerCase().contains("INSTALL_FAILED_INSUFFICIENT_STORAGE".toLowerCase())
                        || errorMessage.toLowerCase().contains("not enough space")) {
                    errorCode = -2;
                }

                if (errorMessage.toLowerCase().contains("INSTALL_FAILED_INVALID_APK".toLowerCase())
                        || errorMessage.toLowerCase().contains("Failed to parse APK file".toLowerCase())) {
                    errorCode = -4;
                }
                if (errorMessage.toLowerCase().contains("INSTALL_FAILED_INVALID_URI".toLowerCase())) {
                    errorCode = -3;
                }
                if (installerListener != null) {
                    try {
                        installerListener.onInstallEnd(archiveFilePath, errorCode, errorMessage,
                                packageArchiveInfo.packageName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return errorCode;
            }

            // This point is reached when both stdout and stderr are empty or null.
            if (installerListener != null) {
                try {
                    installerListener.onInstallEnd(archiveFilePath, -1, "RESULT_FAILED_UNKNOW",
                            packageArchiveInfo.packageName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return -1;
        }

    }

    /**
     * Returns 0 only when the package is removed. It returns -1 when the package is not installed,
     * when it is a non-updated system app, or when removal fails or times out.
     */
    @Override
    public int unInstall(String packName, final IPackInstaller.UninstallListener uninstallListener) {
        if (uninstallListener != null) {
            try {
                uninstallListener.onUninstallStart(packName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        PackageInfo info = getPackageInfo(mContext, packName);

        if (info != null) {
            // A system app that has no data-partition update is refused with -1 before any removal
            // is attempted.
            if (!isInstalledInData(info)) {
                if (uninstallListener != null) {
                    try {
                        uninstallListener.onUninstallEnd(packName, -1,
                                packName + " not need installed");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return -1;
            }
            // Before Android N, the package is removed with a root pm uninstall, and success is
            // detected by "Success" or "success" in stdout.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                String cmd = "pm uninstall " + shellQuote(packName);
                Shell.CommandResult commandResult = Shell.execCommand(cmd, true, true);
                String successMessage = commandResult.successMsg;
                String errorMessage = commandResult.errorMsg;
                if (successMessage != null
                        && (successMessage.contains("Success")
                        || successMessage.contains("success"))) {
                    if (uninstallListener != null) {
                        uninstallListener.onUninstallEnd(packName, 0, "");
                    }
                    return 0;
                } else {
                    if (SalUtils.isDebug()) {
                        Log.d("slient_uninstall", "INSTALL_LOCATION_PREFER_EXTERNAL Silent Install failed  for:" + errorMessage);
                    }
                    if (uninstallListener != null) {
                        uninstallListener.onUninstallEnd(packName, -1, errorMessage);
                    }
                    return -1;
                }
            } else {
                try {


                    // The PendingIntent points at the context's own class as an activity and only
                    // provides the status IntentSender. This method does not wait for that status;
                    // it polls the package manager instead.
                    Intent i = new Intent(mContext, mContext.getClass());

                    PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, i, PendingIntent.FLAG_IMMUTABLE);

                    PackageInstaller pi = mContext.getPackageManager().getPackageInstaller();

                    pi.uninstall(packName, contentIntent.getIntentSender());
                    if (SalUtils.isDebug()) {
                        Log.d("slient_uninstall", "uninstall  end!!!");
                    }
                    // poll for up to 3 seconds until the package is gone
                    boolean hasPackage = true;
                    int waitTime = 0;
                    // The loop sleeps at most 10 times for 300 ms each and stops early once
                    // getPackageInfo returns null. If the package is still present after 3000 ms,
                    // the method reports -1, even if removal finishes later.
                    while (hasPackage && waitTime < 3000) {
                        Thread.sleep(300);
                        waitTime += 300;
                        if (getPackageInfo(mContext, packName) != null) {
                            hasPackage = true;
                        } else {
                            hasPackage = false;
                        }

                    }
                    if (hasPackage) {
                        if (uninstallListener != null) {
                            uninstallListener.onUninstallEnd(packName, -1, "uninstall failed");
                        }
                        return -1;
                    } else {
                        if (uninstallListener != null) {
                            uninstallListener.onUninstallEnd(packName, 0, "");
                        }
                        return 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (SalUtils.isDebug()) {
                        Log.d("slient_uninstall", "uninstall  error!!!");
                    }
                    if (uninstallListener != null) {
                        uninstallListener.onUninstallEnd(packName, -1, "uninstall failed");
                    }
                    return -1;
                }

            }
        } else {
            if (uninstallListener != null) {
                try {
                    uninstallListener.onUninstallEnd(packName, -1,
                            packName + " not installed");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return -1;
    }

    /**
     * Wraps the argument in single quotes and turns each embedded quote into '\''. For example,
     * a'b.apk becomes 'a'\''b.apk', so spaces and shell characters in paths stay literal.
     */
    private static String shellQuote(String arg) {
        return "'" + arg.replace("'", "'\\''") + "'";
    }

    /**
     * Returns the uid of the named package, or 1000 when it cannot be looked up.
     */
    private int getUid(Context context) {
        int uid = 1000;
        try {
            String vPackageName = "com.elraro.movieplatform";
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(vPackageName, PackageManager.GET_META_DATA);
            if (ai != null) {
                uid = ai.uid;

            }
            Log.i("slient_uninstall", "ai.uid: " + ai.uid);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return uid;
    }

    /**
     * Returns true for an updated system app and false for a system app without updates. Any other
     * app, and any exception, also yields true.
     */
    private boolean isInstalledInData(PackageInfo info) {
        try {
            ApplicationInfo aInfo = info.applicationInfo;
            if (SalUtils.isDebug()) {
                Log.d("slient_uninstall", "isInstalledInData  (aInfo != null && ((aInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)):" + (aInfo != null && ((aInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)));
            }
            if (aInfo != null && ((aInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)) {
                return true;
            }

            Log.d("slient_uninstall", "isInstalledInData  (aInfo != null && ((aInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)):" + (aInfo != null && ((aInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)));
            if (aInfo != null && ((aInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }

    }

    /**
     * Returns null only for an unknown package name; other exceptions propagate to the caller.
     */
    private static PackageInfo getPackageInfo(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }

        return packageInfo;
    }

    /**
     * Falls back to 0 (auto) when the setting is missing.
     */
    private int getConfigInstallLocation() {
        int loc = Settings.Secure.getInt(mContext.getContentResolver(), "default_install_location",
                0);
        return loc;
    }

    private int getInstallLocation(String apkPath) {
        return getConfigInstallLocation();
    }

    /**
     * Returns true when the archive declares the android.uid.system shared user, or when an
     * installed package with the same name lives on the system partition. An unparseable archive
     * gives false.
     */
    private boolean needInstallSystem(String apkFilePath) {
        PackageInfo packageInfo = this.mContext.getPackageManager()
                .getPackageArchiveInfo(apkFilePath,
                        PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            if (null != packageInfo.sharedUserId && packageInfo.sharedUserId.equals("android.uid.system")) {
                return true;
            } else {
                return isInstalledInSystemPartition(packageInfo.packageName);
            }
        }
        return false;
    }


    /**
     * Matches sourceDir values that start with /system or system; an unknown package gives false.
     */
    private boolean isInstalledInSystemPartition(String packageName) {
        ApplicationInfo appInfo;
        PackageManager pm = mContext.getPackageManager();

        try {
            appInfo = pm.getApplicationInfo(packageName, 512);
            if (appInfo.sourceDir.startsWith("/system") ||
                    appInfo.sourceDir.startsWith("system")) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

}
