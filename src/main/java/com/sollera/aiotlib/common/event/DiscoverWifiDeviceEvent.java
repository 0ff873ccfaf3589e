/*
 * Event that starts (true) or stops (false) the Wi-Fi scan for AP-mode devices.
 */
package com.sollera.aiotlib.common.event;

/**
 * 开始/停止搜索WIFI设备
 */
public class DiscoverWifiDeviceEvent {
    public boolean isStartDiscover;

    public DiscoverWifiDeviceEvent(boolean isStartDiscover) {
        this.isStartDiscover = isStartDiscover;
    }
}
