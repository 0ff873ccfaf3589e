/*
 * Maps bind, bind-status, unbind and forced-unbind requests one-to-one onto
 * SkyAIOTContract.control_object calls, each wrapping its string arguments in
 * EmptyUtils.handleNullString and returning nothing to the caller.
 */
package com.sollera.aiotlib.service.binder.device;

import android.os.RemoteException;

import com.sollera.aiotlib.common.util.EmptyUtils;
import com.sollera.aiotlib.device.IDeviceManager;
import com.sollera.lib.SkyAIOTContract;

/**
 * Binding requests go to the native library as control operations; each answer comes back under
 * its operation name and the caller's commandId.
 */
public class DeviceManagerBinder extends IDeviceManager.Stub {


    @Override
    public void bindDevice(String deviceId, String params, String commandId) throws RemoteException {
        // Argument order is operation, device id, parameters, command id; the methods below leave
        // any slot they don't use as an empty string.
        SkyAIOTContract.control_object("bind_device", EmptyUtils.handleNullString(deviceId), EmptyUtils.handleNullString(params), EmptyUtils.handleNullString(commandId));
    }

    //获取设备绑定状态
    @Override
    public void getBindStatus(String params, String commandId) throws RemoteException {
        // No device id is sent here, so anything that identifies the device for a status query
        // must travel inside params.
        SkyAIOTContract.control_object("bind_status", "", EmptyUtils.handleNullString(params), EmptyUtils.handleNullString(commandId));
    }


    @Override
    public void unBindDevice(String deviceId, String commandId) throws RemoteException {
        SkyAIOTContract.control_object("unbind_device", EmptyUtils.handleNullString(deviceId), "", EmptyUtils.handleNullString(commandId));
    }


    @Override
    public void forceUnBindDevice(String deviceId, String commandId) throws RemoteException {
        SkyAIOTContract.control_object("force_unbind_device", EmptyUtils.handleNullString(deviceId), "", EmptyUtils.handleNullString(commandId));
    }
}
