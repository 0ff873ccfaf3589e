package com.sollera.aiotlib.service.binder.device;

import android.os.RemoteException;

import com.sollera.aiotlib.device.IDeviceManager;

/**
 * Every method returns at once and gives callers no result, callback or exception.
 */
public class DeviceManagerBinder extends IDeviceManager.Stub {


    @Override
    public void bindDevice(String deviceId, String familyId,String deviceName) throws RemoteException {
    }

    //获取设备绑定状态
    @Override
    public void getBindStatus(String deviceId, String familyId) throws RemoteException {

    }


    @Override
    public void unBindDevice(String deviceId, String familyId) throws RemoteException {
    }


    @Override
    public void forceUnBindDevice(String deviceId, String familyId) throws RemoteException {

    }
}
