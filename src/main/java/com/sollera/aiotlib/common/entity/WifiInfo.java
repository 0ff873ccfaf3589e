package com.sollera.aiotlib.common.entity;

/**
 * The scan result of a discovered device's access point.
 */
public class WifiInfo {
    public String SSID;
    public String BSSID;
    public int frequency;
    public int level;
}
