/*
 * Installer module contract: the int returns and the listener result codes use these constants.
 * Zero means success and negative values mean failure, and install and uninstall share the values
 * 0 and -1.
 */
package veldatia.sal.pack;

import veldatia.sal.IModule;

public interface IPackInstaller extends IModule {

    int INSTALL_SUCCESS_RESULT = 0;
    int INSTALL_FAILED_UNKNOW_RESULT = -1;
    //存储空间不足 安装失败
    int INSTALL_FAILED_INSUFFICIENT_STORAGE_RESULT = -2;
    //无效的 URI安装失败
    int INSTALL_FAILED_INVALID_URI_RESULT = -3;
    //解析包错误
    int INSTALL_FAILED_INVALID_APK_RESULT = -4;
    //系统进程安装到 SDCard
    int INSTALL_FAILED_SYSTEMUID_TO_SDCARD_RESULT = -5;
    //NO SDCARD
    int INSTALL_FAILED_NO_SDCARD_RESULT = -6;

    /**
     * Uninstall has only two codes, so a failure reports -1 whatever its cause.
     */
    int UNINSTALL_SUCCESS_RESULT = 0;
    int UNINSTALL_FAILED_RESULT = -1;

    int install(String filePath, InstallerListener listener);

    int installAuto(String filePath, InstallerListener listener);

    int unInstall(String packageName, UninstallListener listener);

    interface InstallerListener {
        void onInstallStart(String filePath);

        void onInstallEnd(String filePath, int resultCode, String msg, String pkgName);
    }

    interface UninstallListener {
        void onUninstallStart(String packageName);

        void onUninstallEnd(String packageName, int resultCode, String msg);
    }
}
