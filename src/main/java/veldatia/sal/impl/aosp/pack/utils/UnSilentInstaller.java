/*
 * Implements the installer interface as a no-op: install, installAuto and unInstall all return 0
 * without touching files or calling any listener, and installAuto simply delegates to install.
 */
package veldatia.sal.impl.aosp.pack.utils;

import android.content.Context;

import veldatia.sal.pack.IPackInstaller;

public class UnSilentInstaller implements IPackInstaller {

    private Context mContext;


    public static final UnSilentInstaller get(Context context) {
        return new UnSilentInstaller(context);
    }

    private UnSilentInstaller(Context context) {
        this.mContext = context;
    }

    @Override
    public int installAuto(String archiveFilePath, InstallerListener InstallerListener) {
        return install(archiveFilePath, InstallerListener);
    }

    @Override
    public int install(String archiveFilePath, InstallerListener InstallerListener) {
        return 0;
    }

    @Override
    public int unInstall(String packageName, UninstallListener UninstallListener) {
        return 0;
    }
}
