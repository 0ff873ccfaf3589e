/*
 * Turns discovery start and stop calls into EventBus events instead of calling a device layer
 * directly; the boolean in each event is true for start and false for stop.
 */
package com.sollera.aiotlib.service.binder.device;

import android.os.RemoteException;

import com.sollera.aiotlib.common.event.DiscoverNetworkDeviceEvent;
import com.sollera.aiotlib.common.event.DiscoverWifiDeviceEvent;
import com.sollera.aiotlib.device.discover.IDiscoverDevice;

import org.greenrobot.eventbus.EventBus;

public class DiscoverDeviceBinder extends IDiscoverDevice.Stub {

    @Override
    public void startDiscoverWifiDevice() throws RemoteException {
        EventBus.getDefault().post(new DiscoverWifiDeviceEvent(true));
    }

    @Override
    public void stopDiscoverWifiDevice() throws RemoteException {
        EventBus.getDefault().post(new DiscoverWifiDeviceEvent(false));
    }

    @Override
    public void startDiscoverNetworkDevice() throws RemoteException {
        // Network discovery posts DiscoverNetworkDeviceEvent rather than DiscoverWifiDeviceEvent,
        // with the same true/false convention.
        EventBus.getDefault().post(new DiscoverNetworkDeviceEvent(true));
    }

    @Override
    public void stopDiscoverNetworkDevice() throws RemoteException {
        EventBus.getDefault().post(new DiscoverNetworkDeviceEvent(false));
    }
}
