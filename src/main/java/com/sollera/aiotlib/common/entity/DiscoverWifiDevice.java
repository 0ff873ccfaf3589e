/*
 * One device found in AP mode. It holds the SSID pattern it matched and the access-point password
 * that came with that pattern. It also holds the brand and product looked up by the key the
 * pattern captured, and the raw scan result that carries the SSID and BSSID.
 */
package com.sollera.aiotlib.common.entity;

/**
 * A device in AP mode found by the Wi-Fi scan, with the password of its access point.
 */
public class DiscoverWifiDevice {
    private String pattern;
    private String password;
    private DiscoverDeviceDetail deviceDetail;
    private WifiInfo wifiInfo;

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public DiscoverDeviceDetail getDeviceDetail() {
        return deviceDetail;
    }

    public void setDeviceDetail(DiscoverDeviceDetail deviceDetail) {
        this.deviceDetail = deviceDetail;
    }

    public WifiInfo getWifiInfo() {
        return wifiInfo;
    }

    public void setWifiInfo(WifiInfo wifiInfo) {
        this.wifiInfo = wifiInfo;
    }
}
