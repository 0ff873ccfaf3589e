/*
 * Wraps NetworkInfoWatcher so that each connectivity change is handed to a NetworkChangeListener
 * as a flag and an SSID. It also answers direct queries through ConnectivityManager.
 */
package com.sollera.aiotlib.service.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sollera.aiotlib.common.model.AiotAppData;
import com.sollera.aiotlib.device.apconfig.module.NetworkInfoWatcher;

public class NetworkModel implements INetworkModel,NetworkInfoWatcher.ConnectInfoCallback{
    private NetworkChangeListener mListener;
    private NetworkInfoWatcher mWatcher;
    private Context mContext;
    private ConnectivityManager mConnectivityManager;

    public NetworkModel(Context context) {
        this.mContext = context;
        mWatcher = new NetworkInfoWatcher();
        // The connectivity service comes from the context in AiotAppData, not from the context
        // passed in.
        mConnectivityManager = (ConnectivityManager) AiotAppData.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public void setNetworkChangeListener(NetworkChangeListener listener) {
        this.mListener = listener;
    }

    @Override
    public void registerNetReceiver() {
        // The listener must be set before this call, since onNetworkInfoChanged calls it without a
        // null check.
        mWatcher.initOnce(mContext,this);
    }

    @Override
    public void unRegisterNetReceiver() {
        mWatcher.release();
    }

    @Override
    public boolean isNetworkConnected() {
        NetworkInfo activeNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        // No active network counts as disconnected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public String getCurrentWifiSSID() {
        NetworkInfoWatcher.SimpleNetworkInfo info = mWatcher.currentInfo();
        // Reads from the watcher's current info rather than from ConnectivityManager.
        return info.ssid;
    }

    @Override
    public void onNetworkInfoChanged(NetworkInfoWatcher.SimpleNetworkInfo info) {
        // Fields pass through unchanged: isConnect becomes the connected flag and ssid becomes the
        // name.
        mListener.onNetworkChanged(info.isConnect,info.ssid);
    }

    public interface NetworkChangeListener {
        /**
         * 网络链接状态发生变化
         */
        void onNetworkChanged(boolean isConnected, String name);
    }
}
