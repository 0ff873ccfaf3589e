/*
 * Wraps the system WifiManager and one WifiReceiver. registerReceiver subscribes the receiver to
 * scan-result broadcasts, searchForSSIDs gives it the patterns and callback and then requests a
 * scan, and unRegisterWifiReceiver detaches it.
 */
package com.sollera.aiotlib.device.discover.model;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.sollera.aiotlib.common.bean.DiscoverDeviceWifiPattern;
import com.sollera.aiotlib.device.discover.receiver.WifiReceiver;

import java.util.List;

/**
 * <b>描述：</b>WIFI业务类<br>
 */
public class WiFiModel {
    private WifiManager wifi;
    private WifiReceiver receiverWifi;
    private Context mContext;

    public WiFiModel(Context context) {
        this.mContext = context;
        wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        receiverWifi = new WifiReceiver(wifi);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 注册Wifi扫描的广播接收器
     */
    public void registerReceiver() {
        mContext.registerReceiver(receiverWifi, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    /**
     * 注销Wifi扫描的广播接收器
     */
    public void unRegisterWifiReceiver() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException;
            // catching it lets this be called repeatedly.
            mContext.unregisterReceiver(receiverWifi);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断Wifi是否打开
     */
    public boolean isEnabled() {
        return this.wifi.isWifiEnabled();
    }

    public void searchForSSIDs(List<DiscoverDeviceWifiPattern> discoverDeviceWifiPatterns, WifiReceiver.WifiListCallBack discoverDeviceWifiCallBack) {
        // Callback and patterns are set before startScan so the results broadcast finds them;
        // results arrive only after registerReceiver has been called.
        receiverWifi.setCallBackAndFilter(discoverDeviceWifiCallBack, discoverDeviceWifiPatterns);
        wifi.startScan();
    }
}
