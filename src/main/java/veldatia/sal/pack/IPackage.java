package veldatia.sal.pack;

import android.content.Context;

import veldatia.sal.IModule;

/**
 * Every call takes a Context, so implementations need no stored one.
 */
public interface IPackage extends IModule {

    /**
     * 获取静默安装管理器
     */
    IPackInstaller getSilentInstaller(Context context);

    /**
     * 清除某个应用的数据
     * @param pkgName
     */
    boolean clearPackageCache(Context context, String pkgName);

    /**
     * 杀死某个进程（强制结束）
     * @param pkgName
     */
    boolean forceStopPackage(Context context, String pkgName);

    /**
     * 应用是否系统应用
     * @param pkgName
     */
    boolean isPackageSystemSign(Context context, String pkgName);

    /**
     * 获取包名对应应该的最后使用时间
     * @param pkgName
     */
    long getLastUsedTime(Context context, String pkgName);
}
