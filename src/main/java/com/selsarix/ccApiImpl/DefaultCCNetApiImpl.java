/*
 * Implements the network contract with fixed answers: isConnect always reports true, net type and
 * IP details come back null, and the confirm-UI and listener calls do nothing, so callers should
 * not expect change notifications.
 */
package com.selsarix.ccApiImpl;

import android.content.Context;

import com.selsarix.api.ICCNetApi;

public class DefaultCCNetApiImpl implements ICCNetApi {
    @Override
    public String getNetType() {
        return null;
    }

    @Override
    public boolean isConnect() {
        return true;
    }

    @Override
    public void connectNetworkWithConfirmUI(Context context) {

    }

    @Override
    public void registerNetChangeListener(NetStateChangeListener listener) {

    }

    @Override
    public void ungisterNetChangeListener(NetStateChangeListener listener) {

    }

    @Override
    public CCIPInfo getIpInfo() {
        return null;
    }
}
