/*
 * Event that starts (true) or stops (false) the LAN scan for unbound devices.
 */
package com.sollera.aiotlib.common.event;

/**
 * 开始/停止搜索局域网设备
 */
public class DiscoverNetworkDeviceEvent {
    public boolean isStartDiscover;

    public DiscoverNetworkDeviceEvent(boolean isStartDiscover) {
        this.isStartDiscover = isStartDiscover;
    }
}
