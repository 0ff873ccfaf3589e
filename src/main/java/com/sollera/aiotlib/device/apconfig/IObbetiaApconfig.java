/*
 * Starts provisioning a device onto a router by SSID and password, and stops it.
 */
package com.sollera.aiotlib.device.apconfig;

/**
 * 创维设备配网
 */
public interface IObbetiaApconfig {
    void startConfigObbetia(String routerSSID, String routerPwd, String deviceSSID);

    void stopConfigObbeTia();

    void onDestroy();
}
