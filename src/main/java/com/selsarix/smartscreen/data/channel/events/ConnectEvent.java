package com.selsarix.smartscreen.data.channel.events;

import veldatia.channel.iot.ss.device.Device;

/**
 * The outcome of a connect, a history connect, a connection check or a device selection.
 */
public class ConnectEvent {
    public boolean isConnected;
    public Device device;
    public String msg;

    public ConnectEvent(boolean isConnected, Device device, String msg) {
        this.isConnected = isConnected;
        this.device = device;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "ConnectEvent{isConnected=" + isConnected + ", lsid=" + (device == null ? null : device.getLsid())
                + ", msg='" + msg + "'}";
    }
}
