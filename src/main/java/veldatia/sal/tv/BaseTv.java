/*
 * Supplies a fallback implementation of the ITv television-control contract. Every operation
 * except hasTv throws SalNotImplementException, so any call reaching this class fails at runtime.
 * hasTv returns false. Because the class is not final, a subclass can override individual methods
 * and inherit the throwing behaviour for the rest.
 */
package veldatia.sal.tv;

import android.content.Context;
import android.view.Surface;

import java.util.List;

import veldatia.sal.exception.SalNotImplementException;

/**
 * Concrete rather than abstract, so it can be instantiated directly as a placeholder whose only
 * usable answer is hasTv.
 */
public class BaseTv implements ITv {
    @Override
    public boolean isReady() {
        throw new SalNotImplementException();
    }

    @Override
    public void launchSignalChoose(Context context) {
        throw new SalNotImplementException();
    }

    @Override
    public List<CCSourceInfo> getSourceList() {
        throw new SalNotImplementException();
    }

    @Override
    public CCSourceInfo getCurrentSource() {
        throw new SalNotImplementException();
    }

    @Override
    public CCSourceInfo getBootSource() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean isSearchingChannel() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean switchSource(CCSourceInfo srcInfo) {
        throw new SalNotImplementException();
    }

    @Override
    public boolean isOfflineCheckSupported() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean canSetWindowSize() {
        throw new SalNotImplementException();
    }

    @Override
    public void holdSource(CCSourceInfo srcInfo, CCChannel pd, Surface s, float l, float t, float r, float b) {
        throw new SalNotImplementException();
    }

    @Override
    public boolean releaseSource(CCSourceInfo srcInfo) {
        throw new SalNotImplementException();
    }

    @Override
    public CCCaCardInfo getCaCardInfo() {
        throw new SalNotImplementException();
    }

    @Override
    public void setTvCallBack(ITvCallback cb) {
        throw new SalNotImplementException();
    }

    @Override
    public void switchChannel(CCChannelInfo ci) {
        throw new SalNotImplementException();
    }

    @Override
    public String getCurSignalResolution() {
        throw new SalNotImplementException();
    }

    /**
     * This is the only method here that returns instead of throwing. A caller can therefore query
     * it on this base without a try block.
     */
    @Override
    public boolean hasTv() {
        return false;
    }
}
