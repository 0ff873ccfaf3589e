/*
 * Default ad module in which every method throws the unchecked SalNotImplementException instead of
 * returning a value, so an unsupported call fails loudly rather than yielding false, zero or null.
 * A platform supports part of the ad interface by extending this class and overriding just those
 * methods, and the rest keep throwing. No state is held here, so the save/get pairs and
 * start/finish flags only work once a subclass implements both sides.
 */
package veldatia.sal.ad;

import veldatia.sal.exception.SalNotImplementException;

public class BaseAD implements IAD {

    @Override
    public String getWarnFlag() {
        throw new SalNotImplementException();
    }

    @Override
    public void clearWarnFlag() {
        throw new SalNotImplementException();
    }


    @Override
    public String getBootImagePath() {
        throw new SalNotImplementException();
    }

    @Override
    public String getBootVideoPath() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean isDeviceSupportSkip() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean isDeviceSupportDrawUI() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean isSupportVideoAd() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean isSupportImageAd() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean isBootPlaying() {
        throw new SalNotImplementException();
    }

    /**
     * Setters throw too, so a caller recording boot time must catch the exception on platforms
     * that have not overridden this.
     */
    @Override
    public void saveBootTime(int time) {
        throw new SalNotImplementException();
    }

    @Override
    public boolean isSkipping() {
        throw new SalNotImplementException();
    }

    @Override
    public int getWatchTime() {
        throw new SalNotImplementException();
    }

    @Override
    public void clearWatchTime() {
        throw new SalNotImplementException();
    }

    /**
     * Overriding only one of mediaBootStart and isMediaBootStart leaves the other throwing, so
     * each such pair needs both overrides.
     */
    @Override
    public void mediaBootStart() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean isMediaBootStart() {
        throw new SalNotImplementException();
    }

    @Override
    public void mediaBootFinish() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean isMediaBootFinish() {
        throw new SalNotImplementException();
    }

    /**
     * The same pairing applies with getBootStartByActivity, and with the action variants below.
     */
    @Override
    public void saveBootStartByActivity(String activityName) {
        throw new SalNotImplementException();
    }

    @Override
    public String getBootStartByActivity() {
        throw new SalNotImplementException();
    }

    @Override
    public void saveBootStartByAction(String action) {
        throw new SalNotImplementException();
    }

    @Override
    public String getBootStartByAction() {
        throw new SalNotImplementException();
    }

    @Override
    public void onResUpdateFinish() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean isResUpdateFinish() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean isSupportPowerOffAd() {
        throw new SalNotImplementException();
    }

    @Override
    public void clearBootSkipFlag() {
        throw new SalNotImplementException();
    }

    /**
     * Throws before result is examined, so the sync outcome is dropped unless a subclass overrides
     * this.
     */
    @Override
    public void onBootResSyncFinish(boolean result) {
        throw new SalNotImplementException();
    }

    @Override
    public String getBootPlayType() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean isBootFinish() {
        throw new SalNotImplementException();
    }

}
