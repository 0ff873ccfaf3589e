/*
 * Its own methods are all getters: a version object with its name and code, a channel string and
 * eleven boolean mode flags. Nothing here changes state.
 */
package veldatia.sal.platform;

import veldatia.sal.platform.systeminfo.Version;
import veldatia.sal.IModule;

/**
 * Firmware version, server channel and the system mode flags.
 */
public interface ISystemInfo extends IModule {
    Version getVersion();

    String getVersionName();

    long getVersionCode();

    String getChannel();

    boolean isStoreModeOn();

    boolean isAIStandByOn();

    boolean isSkySecurity();

    boolean isCustomMachine();

    boolean isPbsOpen();

    boolean isQuickDemoModeOn();

    boolean isSupportAIStandBy();

    boolean isArtistModeOn();

    boolean isCloseScreen();

    boolean isSupportScreenshot();

    boolean isDebugMode();
}
