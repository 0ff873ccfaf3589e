/*
 * Base class for connection callbacks, with one empty method per notice: connect, history connect,
 * connection check, device selection, unbind by phone or by device, session up or down, and
 * device-list changes. Each method receives a ConnectEvent, an UnbindEvent, a Session, a Device or
 * a device list. A subclass overrides only the notices it handles.
 */
package com.selsarix.smartscreen.connect.callback;

import com.selsarix.smartscreen.data.channel.events.ConnectEvent;
import com.selsarix.smartscreen.data.channel.events.UnbindEvent;

import java.util.List;

import veldatia.channel.iot.ss.device.Device;
import veldatia.channel.iot.ss.session.Session;

/**
 * What SSConnectManager tells its callbacks, on the main thread. Every hook is empty, so a
 * callback overrides only the ones it needs.
 */
public class ConnectCallbackImpl {

    public void onSuccess(ConnectEvent event) {
    }

    public void onFailure(ConnectEvent event) {
    }

    public void onCheckConnect(ConnectEvent event) {
    }

    public void onHistorySuccess(ConnectEvent event) {
    }

    public void onHistoryFailure(ConnectEvent event) {
    }

    public void onDeviceSelected(ConnectEvent event) {
    }

    public void onUnbind(UnbindEvent event) {
    }

    public void onUnbindByDevice(UnbindEvent event) {
    }

    public void onSessionConnect(Session session) {
    }

    public void onSessionDisconnect(Session session) {
    }

    /**
     * Receives the whole refreshed device list, while the three hooks below each receive a single
     * device.
     */
    public void onDeviceReflushUpdate(List<Device> devices) {
    }

    public void onDeviceOnLine(Device device) {
    }

    public void onDeviceOffLine(Device device) {
    }

    public void onDeviceUpdate(Device device) {
    }
}
