/*
 * Ad module that reports every video, image, draw-UI and skip capability as unsupported and leaves
 * clearing the boot skip flag to the base class.
 */
package veldatia.sal.impl.aosp.ad;

import android.content.Context;

import veldatia.sal.ad.BaseAD;

public class AdImpl extends BaseAD {
    /**
     * The context argument is ignored and nothing is stored.
     */
    public AdImpl(Context context) {
    }

    @Override
    public boolean isSupportVideoAd() {
        return false;
    }

    @Override
    public boolean isSupportImageAd() {
        return false;
    }

    @Override
    public boolean isDeviceSupportDrawUI() {
        return false;
    }

    @Override
    public boolean isDeviceSupportSkip() {
        return false;
    }

    @Override
    public void clearBootSkipFlag() {
        super.clearBootSkipFlag();
    }
}
