/*
 * Implements the boot-ad operations on Android system properties, so that state persists across
 * processes and reboots. The boot media flow is tracked by two keys: the boot status ("1" started,
 * "0" finished) and the boot animation path. The path is cleared when boot media starts and set to
 * "/data/local/" when a resource update finishes. The warn, skip and watch-time flags are read by
 * getters and reset by the matching clear methods. Video ad support depends on the CCOS version
 * code.
 */
package veldatia.sal.impl.ccos.ad;

import android.content.Context;
import android.os.SystemProperties;

import com.obbetia.framework.skysdk.properties.SkyGeneralProperties;

import veldatia.sal.ad.BaseAD;
import veldatia.sal.impl.ccos.CCOS;

public class AdImpl extends BaseAD {

    private final String TAG = "SAL-Ccos-Ad";
    private final String BOOT_IMAGE_PATH = "/data/local/bootanimation.zip";
    private final String BOOT_VIDEO_PATH = "/data/local/bootvideo.ts";
    private final String BOOTVIDEO_TIMEOUT_WARN = "third.boot.warn";
    private final String BOOTVIDEO_PLAY_WARN = "persist.sys.bootvideo.warn";
    private final String BOOTVIDEO_WATCH_TIME = "third.get.boot.watchtime";
    private final String BOOT_STATUES = "third.get.ad.bootStatus";
    private final String AD_BOOT_PATH_KEY = "persist.sys.bootanima.path";

    private final String AD_SKIPPING = "ro.skyconfig.ad.skipping";
    private final String AD_SHOWUI = "ro.skyconfig.ad.showui";
    private final String BOOT_START_ACTIVITY = "persist.sys.ad.startboot";
    private final String BOOTVIDEO_END_PROP = "third.get.bootvideo.end";
    private final String PROP_AD_SKIP = "third.get.bootSkip";
    private final String BOOTVIDEO_SHOW_TIME = "persist.sys.bootvideo.time";

    /**
     * The context is not used or stored.
     */
    public AdImpl(Context context) {
    }

    @Override
    public String getWarnFlag() {
        String warn = SystemProperties.get(BOOTVIDEO_TIMEOUT_WARN);
        // A timeout warning of "1" takes precedence; otherwise the play warning is returned as is,
        // which is "" when that property is unset.
        warn = "1".equals(warn) ? "1" : SystemProperties.get(BOOTVIDEO_PLAY_WARN);
        return warn;
    }

    @Override
    public void clearWarnFlag() {
        SystemProperties.set(BOOTVIDEO_TIMEOUT_WARN, "0");
        SystemProperties.set(BOOTVIDEO_PLAY_WARN, "0");
    }

    @Override
    public boolean isDeviceSupportSkip() {
        return SystemProperties.getBoolean(AD_SKIPPING, false);
    }

    @Override
    public boolean isDeviceSupportDrawUI() {
        return SystemProperties.getBoolean(AD_SHOWUI, false);
    }

    @Override
    public boolean isMediaBootStart() {
        // SystemProperties.get returns "" for an unset key, so these equals calls never see null.
        String start = SystemProperties.get(BOOT_STATUES);
        String path = SystemProperties.get(AD_BOOT_PATH_KEY);
        // True only between mediaBootStart, which sets status "1" and clears the path, and
        // onResUpdateFinish, which fills the path in again.
        return start.equals("1") && path.isEmpty();
    }

    @Override
    public boolean isMediaBootFinish() {
        String finish = SystemProperties.get(BOOT_STATUES);
        // An unset status reads as "", so before any boot call this method and isMediaBootStart
        // both return false.
        return finish.equals("0");
    }

    @Override
    public boolean isResUpdateFinish() {
        String path = SystemProperties.get(AD_BOOT_PATH_KEY);
        return path.equals("/data/local/");
    }

    @Override
    public void onResUpdateFinish() {
        // This is the exact value isResUpdateFinish checks for, and it also makes isMediaBootStart
        // return false.
        SystemProperties.set(AD_BOOT_PATH_KEY, "/data/local/");
    }

    @Override
    public boolean isSupportVideoAd() {
        // Older system versions: video ads unless the custom-machine flag is set; newer ones read the boot-ad flag
        if (CCOS.getVersion().getVersionCode() < 550000000) {
            // On systems below the threshold, video ads are on unless the custom-machine property
            // is true.
            return !SkyGeneralProperties.getBoolProperty(SkyGeneralProperties.GeneralPropKey.CUSTOM_MACHINE.toString());
        } else {
            return SkyGeneralProperties.getBoolProperty(SkyGeneralProperties.GeneralPropKey.BOOT_AD.toString());
        }

    }

    @Override
    public boolean isBootPlaying() {
        // Reports playing until the end property reads true, so an unset property also counts as
        // still playing.
        return !SystemProperties.getBoolean(BOOTVIDEO_END_PROP, false);
    }

    @Override
    public void saveBootTime(int time) {
        SystemProperties.set(BOOTVIDEO_SHOW_TIME, String.valueOf(time));
    }

    @Override
    public boolean isSkipping() {
        return SystemProperties.getBoolean(PROP_AD_SKIP, false);
    }

    @Override
    public void clearBootSkipFlag() {
        // Setting "" makes getBoolean fall back to its default, so isSkipping then returns false.
        SystemProperties.set(PROP_AD_SKIP, "");
    }

    @Override
    public int getWatchTime() {
        // Returns -1 when the value is unset or unparseable, which includes right after
        // clearWatchTime.
        return SystemProperties.getInt(BOOTVIDEO_WATCH_TIME, -1);
    }

    @Override
    public void clearWatchTime() {
        SystemProperties.set(BOOTVIDEO_WATCH_TIME, "");
    }

    @Override
    public void mediaBootStart() {
        SystemProperties.set(BOOT_STATUES, "1");
        // Clearing the path here keeps isResUpdateFinish false until onResUpdateFinish runs.
        SystemProperties.set(AD_BOOT_PATH_KEY, "");
    }

    @Override
    public void mediaBootFinish() {
        SystemProperties.set(BOOT_STATUES, "0");
    }

    @Override
    public String getBootStartByActivity() {
        return SystemProperties.get(BOOT_START_ACTIVITY);
    }

    @Override
    public void saveBootStartByActivity(String label) {
        SystemProperties.set(BOOT_START_ACTIVITY, label);
    }

    @Override
    public boolean isSupportPowerOffAd() {
        return SkyGeneralProperties.getBoolProperty(SkyGeneralProperties.GeneralPropKey.SUPPORT_POWER_OFF_AD.toString());
    }

    @Override
    public String getBootImagePath() {
        return BOOT_IMAGE_PATH;
    }

    @Override
    public String getBootStartByAction() {
        // The action-based label is not stored on this platform, and saveBootStartByAction below
        // does nothing.
        return null;
    }

    @Override
    public void saveBootStartByAction(String label) {
    }

    @Override
    public String getBootVideoPath() {
        return BOOT_VIDEO_PATH;
    }

    @Override
    public boolean isSupportImageAd() {
        // Image ads are always reported as supported, regardless of the version check used for
        // video.
        return true;
    }
}
