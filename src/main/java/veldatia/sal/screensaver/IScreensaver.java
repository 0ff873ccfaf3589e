package veldatia.sal.screensaver;

import veldatia.sal.IModule;

/**
 * Screensaver support and timing: dream time in milliseconds, standby times and the launch action.
 */
public interface IScreensaver extends IModule {
    boolean getIsSupportScreensaver();

    boolean getIsSupportSsShowUI();

    boolean getIsJdMachine();

    String getArtistStandbyTime();

    void setDreamTime(long dreamTime);

    long getDreamTime();

    String getStandByTime();

    String getScreensaverAction();
}
