/*
 * Module interface for boot advertising, with no behavior of its own. It has queries for the boot
 * image and video paths and for what the device supports, plus save or mark calls paired with
 * their reads, such as mediaBootStart and isMediaBootStart.
 */
package veldatia.sal.ad;

import veldatia.sal.IModule;

/**
 * Boot advertising state: warning flags, boot resource paths and the boot video progress.
 */
public interface IAD extends IModule {
    String getWarnFlag();

    void clearWarnFlag();

    String getBootImagePath();

    String getBootVideoPath();

    boolean isDeviceSupportSkip();

    boolean isDeviceSupportDrawUI();

    boolean isSupportVideoAd();

    boolean isSupportImageAd();

    boolean isBootPlaying();

    /**
     * The interface states no unit for the int times that saveBootTime takes and getWatchTime
     * returns.
     */
    void saveBootTime(int time);

    boolean isSkipping();

    int getWatchTime();

    void clearWatchTime();

    void mediaBootStart();

    boolean isMediaBootStart();

    void mediaBootFinish();

    boolean isMediaBootFinish();

    void saveBootStartByActivity(String activityName);

    String getBootStartByActivity();

    void saveBootStartByAction(String action);

    String getBootStartByAction();

    void onResUpdateFinish();

    boolean isResUpdateFinish();

    boolean isSupportPowerOffAd();

    void clearBootSkipFlag();

    void onBootResSyncFinish(boolean result);

    String getBootPlayType();

    boolean isBootFinish();
}
