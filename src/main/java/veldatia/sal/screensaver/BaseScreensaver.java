/*
 * Throws from every IScreensaver method, so a subclass overrides only the calls its platform
 * answers and inherits the throw for the rest.
 */
package veldatia.sal.screensaver;

import veldatia.sal.exception.SalNotImplementException;

/**
 * Default screensaver module: every call throws SalNotImplementException, so SalModuleProxy asks
 * the next platform.
 */
public class BaseScreensaver implements IScreensaver {
    @Override
    public boolean getIsSupportScreensaver() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean getIsSupportSsShowUI() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean getIsJdMachine() {
        throw new SalNotImplementException();
    }

    @Override
    public String getArtistStandbyTime() {
        throw new SalNotImplementException();
    }

    /**
     * The AOSP ScreensaverImpl does not override this, nor the three string getters, so those
     * calls still throw there.
     */
    @Override
    public void setDreamTime(long dreamTime) {
        throw new SalNotImplementException();
    }

    /**
     * A dream time read here throws rather than returning -1; -1 comes only from an override.
     */
    @Override
    public long getDreamTime() {
        throw new SalNotImplementException();
    }

    @Override
    public String getStandByTime() {
        throw new SalNotImplementException();
    }

    @Override
    public String getScreensaverAction() {
        throw new SalNotImplementException();
    }
}
