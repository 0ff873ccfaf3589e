/*
 * Adds provisioning control to the listener contract: starting Wi-Fi configuration from an SSID,
 * password and MAC, stopping it, and a timeout timer.
 */
package com.elraro.skylink.protocol;

/**
 * 接口
 */
interface ISkyLinkConfig extends ISkyLinkListener{
    public void startWiFiConfig(String ssid, String passwd, String mac) throws Exception;
    public boolean isWiFiConfig();
    public void startTimer(int timeout);
    public boolean isTimerEnable();
    public void stopTimer();
    public void stopWifiCfg();
}
