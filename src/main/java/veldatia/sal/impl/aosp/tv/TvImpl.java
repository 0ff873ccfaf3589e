/*
 * Reports a device without TV input: every query answers false or null, and every command returns
 * without effect. Callers of the methods returning objects or lists must handle null, since none
 * of them returns an empty value instead.
 */
package veldatia.sal.impl.aosp.tv;

import android.content.Context;
import android.view.Surface;

import java.util.List;

import veldatia.sal.tv.BaseTv;
import veldatia.sal.tv.CCCaCardInfo;
import veldatia.sal.tv.CCChannel;
import veldatia.sal.tv.CCChannelInfo;
import veldatia.sal.tv.CCSourceInfo;
import veldatia.sal.tv.ITv;

public class TvImpl extends BaseTv {
    /**
     * False here tells callers there is no TV hardware, so they can skip the other calls in this
     * class.
     */
    @Override
    public boolean hasTv() {
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean isSearchingChannel() {
        return false;
    }

    @Override
    public CCSourceInfo getCurrentSource() {
        return null;
    }

    /**
     * Returns null rather than an empty list, so a caller that iterates the result without a null
     * check fails here.
     */
    @Override
    public List<CCSourceInfo> getSourceList() {
        return null;
    }

    @Override
    public boolean switchSource(CCSourceInfo index) {
        return false;
    }

    @Override
    public boolean releaseSource(CCSourceInfo ccSourceInfo) {
        return false;
    }

    @Override
    public CCCaCardInfo getCaCardInfo() {
        return null;
    }

    @Override
    public boolean canSetWindowSize() {
        return false;
    }

    /**
     * Ignores the surface and window bounds, which matches canSetWindowSize answering false.
     */
    @Override
    public void holdSource(CCSourceInfo sourceInfo, CCChannel ccChannel, Surface surface, float left, float top, float right, float bottom) {

    }

    @Override
    public void setTvCallBack(ITv.ITvCallback callBack) {

    }

    @Override
    public void switchChannel(CCChannelInfo info) {

    }

    @Override
    public void launchSignalChoose(Context context) {

    }

    @Override
    public String getCurSignalResolution() {
        return null;
    }

    @Override
    public boolean isOfflineCheckSupported() {
        return false;
    }

    @Override
    public CCSourceInfo getBootSource() {
        return null;
    }
}
