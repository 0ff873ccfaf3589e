/*
 * Passes each listener call on to a list of listeners in list order, so one object can start,
 * stop, filter and set callbacks for several receivers at once. isListen is the one call not
 * passed on to all of them: it reports the state of the first listener only.
 */
package com.elraro.skylink.protocol;

import java.util.ArrayList;

public class SkyCombineListener implements ISkyLinkListener{

    ArrayList<ISkyLinkListener> mListeners;
    /**
     * Keeps the given list by reference, so later changes to that list change which listeners
     * receive calls.
     */
    public SkyCombineListener(ArrayList<ISkyLinkListener> listener) {
        mListeners = listener;
    }
    
    /**
     * The default set pairs the provisioning acknowledgement listener with local discovery, so
     * both share one MAC filter and one callback.
     */
    public SkyCombineListener() {
        mListeners = new ArrayList<ISkyLinkListener>();
        mListeners.add(new SkyLinkListener());
        mListeners.add(new SkyLocalDiscovery());
    }

    @Override
    public void startListen() {
        for (ISkyLinkListener listener : mListeners) {
            listener.startListen();
        }
    }

    @Override
    public boolean isListen() {
        // An empty list means nothing listens; otherwise only the first element decides, which
        // with the default order is SkyLinkListener's state.
        if (mListeners.size() == 0)
            return false;
        return mListeners.get(0).isListen();
    }

    @Override
    public void stopListen() {
        for (ISkyLinkListener listener : mListeners) {
            listener.stopListen();
        }
    }

    @Override
    public void setMacFilter(String mac) {
        for (ISkyLinkListener listener : mListeners) {
            listener.setMacFilter(mac);
        }
    }

    @Override
    public void setCallback(SkyLinkCallback callback) {
        for (ISkyLinkListener listener : mListeners) {
            listener.setCallback(callback);
        }
    }

}
