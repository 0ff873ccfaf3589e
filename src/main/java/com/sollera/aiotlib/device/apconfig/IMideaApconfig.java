/*
 * Contract for starting and stopping one provisioning run, implemented by MideaApconfig.
 */
package com.sollera.aiotlib.device.apconfig;

/**
 * 美的设备配网（热点名以 midea_ 开头）
 */
public interface IMideaApconfig {
    void startConfigMidea(String wifiSSID, String wifiPassword, String deviceSSID, String familyName);

    void stopConfigMidea();
}
