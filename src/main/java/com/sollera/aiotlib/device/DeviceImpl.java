/*
 * Forwards device operations from the IDevice API to services reached through a BinderPool. Most
 * methods first register the caller's callback with the pool under a fixed operation key, then
 * look up a binder by number, wrap it with the matching Stub.asInterface and make the remote call.
 * Return values of the remote calls are not used here. When the pool yields no binder the call is
 * skipped without notice, and a RemoteException is only printed.
 */
package com.sollera.aiotlib.device;

import android.os.RemoteException;

import com.sollera.aiotlib.BinderPool;
import com.sollera.aiotlib.common.base.IResult;
import com.sollera.aiotlib.device.apconfig.IApconfigDevice;
import com.sollera.aiotlib.device.discover.IDiscoverDevice;

import java.util.Map;

import org.json.JSONObject;

public class DeviceImpl implements IDevice {

    /**
     * Shared source of service binders and registry for callbacks; every method reads it and none
     * replaces it.
     */
    private BinderPool binderPool;
    /**
     * Sent as the last argument of each list, control, mark and bind call; the apconfig and
     * discovery calls do not send it.
     */
    private String commandId ;

    public DeviceImpl(BinderPool binderPool,String commandId) {
        this.binderPool = binderPool;
        this.commandId = commandId;
    }

    @Override
    public void getDeviceList(String familyId,IDevice.IDevicesCallBack callback) {
        // Registering before the remote call puts the callback in place before the request goes
        // out; it is registered even when no binder is then found.
        binderPool.setCallBack("device_list", callback);
        // Binder number 1 serves the list call; asInterface returns null when the pool has no
        // binder, which skips the call.
        IDeviceInfo iDeviceInfo = IDeviceInfo.Stub.asInterface(binderPool.queryBinder(1));
        if (iDeviceInfo != null) {
            try {
                iDeviceInfo.getDeviceList(familyId,commandId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void controlDevice( String deviceId, Map<String, String> params, IDevice.IControlResult callback) {
        binderPool.setCallBack("control_device", callback);
        // Binder number 2 is shared by controlDevice and cancelNewDeviceMark, both through
        // IDeviceControl.
        IDeviceControl iDeviceControl = IDeviceControl.Stub.asInterface(binderPool.queryBinder(2));
        // The map becomes a flat JSON object string, so {power=on} is sent as {"power":"on"}; it
        // is built even when no binder is found.
        JSONObject  jsonObject = new JSONObject(params);
        if (iDeviceControl != null) {
            try {
                // The boolean returned by the remote controlDevice is discarded.
                iDeviceControl.controlDevice(deviceId,jsonObject.toString(),commandId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void cancelNewDeviceMark(String deviceId, IDevice.IControlResult callback) {
        binderPool.setCallBack("unmark_new_device", callback);
        IDeviceControl iDeviceControl = IDeviceControl.Stub.asInterface(binderPool.queryBinder(2));
        if (iDeviceControl != null) {
            try {
                iDeviceControl.cancelNewDeviceMark(deviceId,commandId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void bindDevice(String deviceSecret,String password, Map<String, String> params, IResult callback) {
        binderPool.setCallBack("bind_device", callback);
        // Binder number 3 backs bind, bind status, unbind and forced unbind through
        // IDeviceManager.
        IDeviceManager iDeviceManager = IDeviceManager.Stub.asInterface(binderPool.queryBinder(3));
        JSONObject  jsonObject = new JSONObject(params);
        if (iDeviceManager != null) {
            try {
                iDeviceManager.bindDevice(deviceSecret,jsonObject.toString(),commandId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void getBindStatus( Map<String, String> params, IBindStatusCallBack callback) {
        binderPool.setCallBack("bind_status", callback);
        IDeviceManager iDeviceManager = IDeviceManager.Stub.asInterface(binderPool.queryBinder(3));
        JSONObject  jsonObject = new JSONObject(params);
        if (iDeviceManager != null) {
            try {
                iDeviceManager.getBindStatus(jsonObject.toString(),commandId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void unBindDevice(String deviceSecret, IResult callback) {
        binderPool.setCallBack("unbind_device", callback);
        IDeviceManager iDeviceManager = IDeviceManager.Stub.asInterface(binderPool.queryBinder(3));
        if (iDeviceManager != null) {
            try {
                iDeviceManager.unBindDevice(deviceSecret,commandId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void forceUnBindDevice(String deviceSecret, IResult callback) {
        // Same path as unBindDevice but under its own callback key and remote method.
        binderPool.setCallBack("force_unbind_device", callback);
        IDeviceManager iDeviceManager = IDeviceManager.Stub.asInterface(binderPool.queryBinder(3));
        if (iDeviceManager != null) {
            try {
                iDeviceManager.forceUnBindDevice(deviceSecret,commandId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void startApconfig(String wifiSSID, String wifiPassword, String deviceSSID, String familyName, IDevice.IApconfigCallBack callback) {
        binderPool.setCallBack("start_apconfig", callback);
        // Binder number 10 serves all three apconfig calls; startApconfig passes the four strings
        // unchanged.
        IApconfigDevice iApconfigDevice = IApconfigDevice.Stub.asInterface(binderPool.queryBinder(10));
        if(iApconfigDevice!=null){
            try {
                iApconfigDevice.startApconfig(wifiSSID,wifiPassword,deviceSSID,familyName);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stopApconfig(String ssid) {
        // Unlike startApconfig, no callback is registered for stopping or for network changes.
        IApconfigDevice iApconfigDevice = IApconfigDevice.Stub.asInterface(binderPool.queryBinder(10));
        if(iApconfigDevice!=null){
            try {
                iApconfigDevice.stopApconfig(ssid);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNetworkChange(boolean vpnConnected, String localIp) {
        IApconfigDevice iApconfigDevice = IApconfigDevice.Stub.asInterface(binderPool.queryBinder(10));
        if(iApconfigDevice!=null){
            try {
                iApconfigDevice.onNetworkChange(vpnConnected,localIp);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void startDiscoverWifiDevice() {
        // Binder number 11 serves the four discovery calls, none of which registers a callback or
        // sends commandId.
        IDiscoverDevice iDiscoverDevice = IDiscoverDevice.Stub.asInterface(binderPool.queryBinder(11));
        if(iDiscoverDevice!=null){
            try {
                iDiscoverDevice.startDiscoverWifiDevice();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stopDiscoverWifiDevice() {
        IDiscoverDevice iDiscoverDevice = IDiscoverDevice.Stub.asInterface(binderPool.queryBinder(11));
        if(iDiscoverDevice!=null){
            try {
                iDiscoverDevice.stopDiscoverWifiDevice();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void startDiscoverNetworkDevice() {
        IDiscoverDevice iDiscoverDevice = IDiscoverDevice.Stub.asInterface(binderPool.queryBinder(11));
        if(iDiscoverDevice!=null){
            try {
                iDiscoverDevice.startDiscoverNetworkDevice();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stopDiscoverNetworkDevice() {
        IDiscoverDevice iDiscoverDevice = IDiscoverDevice.Stub.asInterface(binderPool.queryBinder(11));
        if(iDiscoverDevice!=null){
            try {
                iDiscoverDevice.stopDiscoverNetworkDevice();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
