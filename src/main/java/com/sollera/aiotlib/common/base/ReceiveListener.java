/*
 * Callbacks a client implements to receive the service's pushes. They cover account state,
 * resource data keyed by objectType, HTTP answers, the lists of devices found by the Wi-Fi and LAN
 * scans, and special voice commands.
 */
package com.sollera.aiotlib.common.base;

import com.sollera.aiotlib.common.entity.DiscoverNetworkDevice;
import com.sollera.aiotlib.common.entity.DiscoverWifiDevice;

import java.util.List;

/**
 * Events the service pushes to a client, registered with AiotLibSDK.setReceiveListener.
 */
public interface ReceiveListener {
    void onInit(String information);

    void onAccountChange();

    void onReceive(String objectType, String data);

    void onHandleDataCallback(String objectType, String deviceId, String data);

    void onHttpCallBack(int code, String msg, String data, String resourceType, String commandId);

    void onDiscoverWifiDevice(List<DiscoverWifiDevice> deviceList);

    void onDiscoverNetworkDevice(List<DiscoverNetworkDevice> deviceList);

    void onSpecialVoiceHandle(String cmd);
}
