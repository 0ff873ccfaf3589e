package veldatia.sal.setting;

import veldatia.sal.IModule;

/**
 * Settings module. Its calls are not defined yet, so a platform only marks that it has one.
 */
public interface ISetting extends IModule {
}
