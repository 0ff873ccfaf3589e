package veldatia.sal.impl.aosp.screensaver;

import android.content.Context;

import veldatia.sal.screensaver.BaseScreensaver;

/**
 * AOSP has no TV screensaver: the support queries answer no and there is no dream time (-1).
 */
public class ScreensaverImpl extends BaseScreensaver {

    public ScreensaverImpl(Context context) {
    }

    @Override
    public boolean getIsSupportScreensaver() {
        return false;
    }

    @Override
    public boolean getIsSupportSsShowUI() {
        return false;
    }

    @Override
    public boolean getIsJdMachine() {
        return false;
    }

    @Override
    public long getDreamTime() {
        return -1;
    }
}
