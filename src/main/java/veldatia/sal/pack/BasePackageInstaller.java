/*
 * Installer base whose install, installAuto and unInstall all throw SalNotImplementException until
 * a subclass overrides them.
 */
package veldatia.sal.pack;

import veldatia.sal.exception.SalNotImplementException;

public class BasePackageInstaller implements IPackInstaller{

    @Override
    public int install(String filePath, InstallerListener listener) {
        throw new SalNotImplementException();
    }

    @Override
    public int installAuto(String filePath, InstallerListener listener) {
        throw new SalNotImplementException();
    }

    @Override
    public int unInstall(String packageName, UninstallListener listener) {
        throw new SalNotImplementException();
    }
}
