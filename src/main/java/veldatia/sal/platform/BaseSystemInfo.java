/*
 * Default system-info implementation in which every getter throws SalNotImplementException, from
 * version data to mode flags such as store mode or debug mode. Subclasses override what their
 * platform provides. Under SalModuleProxy the exception sends the call on to the next platform,
 * and the caller sees it only when every platform's module throws it.
 */
package veldatia.sal.platform;

import veldatia.sal.exception.SalNotImplementException;
import veldatia.sal.platform.systeminfo.Version;

public class BaseSystemInfo implements ISystemInfo {
    @Override
    public Version getVersion() {
        // There is no default Version object; the exception is the only outcome until a subclass
        // overrides this.
        throw new SalNotImplementException();
    }

    @Override
    public String getVersionName() {
        throw new SalNotImplementException();
    }

    @Override
    public long getVersionCode() {
        throw new SalNotImplementException();
    }
 @Override
    public String getChannel() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean isStoreModeOn() {
        // The boolean flags have no false default either: a flag that is not overridden throws
        // instead of reporting off.
        throw new SalNotImplementException();
    }

    @Override
    public boolean isAIStandByOn() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean isSkySecurity() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean isCustomMachine() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean isPbsOpen() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean isQuickDemoModeOn() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean isSupportAIStandBy() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean isArtistModeOn() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean isCloseScreen() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean isSupportScreenshot() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean isDebugMode() {
        throw new SalNotImplementException();
    }
}
