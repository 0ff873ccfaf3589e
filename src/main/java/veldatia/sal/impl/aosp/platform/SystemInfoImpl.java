/*
 * Parses Build.VERSION.RELEASE into a Version on each call, and the name and code methods reparse
 * it through getVersion instead of keeping one. Every mode flag and the channel have fixed
 * answers.
 */
package veldatia.sal.impl.aosp.platform;

import android.os.Build;

import veldatia.sal.platform.BaseSystemInfo;
import veldatia.sal.platform.systeminfo.Version;

/**
 * AOSP system info: the Android release as the version; no server channel and none of the TV
 * modes.
 */
public class SystemInfoImpl extends BaseSystemInfo {

    /**
     * "15" gives 15.0.0 and "8.1.0" gives 8.1.0; a part that is not a number counts as 0.
     */
    @Override
    public Version getVersion() {
        // The dot is escaped because split takes a regular expression.
        String[] parts = Build.VERSION.RELEASE.split("\\.");
        int[] values = new int[3];
        for (int i = 0; i < parts.length && i < 3; i++) {
            try {
                values[i] = Integer.parseInt(parts[i]);
            } catch (NumberFormatException e) {
                values[i] = 0;
            }
        }
        return new Version(values[0], values[1], values[2]);
    }

    @Override
    public String getVersionName() {
        return getVersion().getVersionName();
    }

    @Override
    public long getVersionCode() {
        // The code is the name without dots: 8.1.0 gives 810 and 15.0.0 gives 1500.
        return getVersion().getVersionCode();
    }

    @Override
    public String getChannel() {
        // An empty string, not null, so callers may use it without a null check.
        return "";
    }

    @Override
    public boolean isStoreModeOn() {
        return false;
    }

    @Override
    public boolean isAIStandByOn() {
        return false;
    }

    @Override
    public boolean isSkySecurity() {
        return false;
    }

    @Override
    public boolean isCustomMachine() {
        return false;
    }

    @Override
    public boolean isPbsOpen() {
        return false;
    }

    @Override
    public boolean isQuickDemoModeOn() {
        return false;
    }

    @Override
    public boolean isSupportAIStandBy() {
        return false;
    }

    @Override
    public boolean isArtistModeOn() {
        return false;
    }

    @Override
    public boolean isCloseScreen() {
        return false;
    }

    @Override
    public boolean isSupportScreenshot() {
        return false;
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }
}
