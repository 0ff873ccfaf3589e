/*
 * Every IPackage method throws SalNotImplementException. A platform subclass overrides only the
 * operations it can perform, and callers of any operation not overridden get that exception.
 */
package veldatia.sal.pack;

import android.content.Context;

import veldatia.sal.exception.SalNotImplementException;

public class BasePackage implements IPackage {

    @Override
    public IPackInstaller getSilentInstaller(Context context) {
        throw new SalNotImplementException();
    }

    @Override
    public boolean clearPackageCache(Context context, String pkgName) {
        throw new SalNotImplementException();
    }

    @Override
    public boolean forceStopPackage(Context context, String pkgName) {
        throw new SalNotImplementException();
    }

    @Override
    public boolean isPackageSystemSign(Context context, String pkgName) {
        throw new SalNotImplementException();
    }

    @Override
    public long getLastUsedTime(Context context, String pkgName) {
        throw new SalNotImplementException();
    }
}
