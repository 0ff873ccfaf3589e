/*
 * Routes Wi-Fi provisioning requests to one of two backends chosen by the device hotspot name:
 * names starting with "midea_" go to a MideaApconfig, and anything else goes to an
 * ObbetiaApconfig. Both backends are built once in the constructor and reused across calls. To
 * reach the same backend, start and stop for one device must pass the same SSID.
 */
package com.sollera.aiotlib.service.binder.device;

import android.os.RemoteException;

import com.sollera.aiotlib.common.util.EmptyUtils;
import com.sollera.aiotlib.common.util.LogUtil;
import com.sollera.aiotlib.device.apconfig.IApconfigDevice;
import com.sollera.aiotlib.device.apconfig.IMideaApconfig;
import com.sollera.aiotlib.device.apconfig.IObbetiaApconfig;
import com.sollera.aiotlib.device.apconfig.MideaApconfig;
import com.sollera.aiotlib.device.apconfig.ObbetiaApconfig;
import com.sollera.aiotlib.service.binder.push.AIOTPushServiceBinder;

public class DeviceApconfigBinder extends IApconfigDevice.Stub {


    /**
     * These fields are created once in the constructor and never reassigned, so every start and
     * stop call for a given backend goes to the same instance.
     */
    private IObbetiaApconfig mObbetiaApconfig;
    private IMideaApconfig mMideaApconfig;
    /**
     * The push-service binder is handed only to the Midea backend; the Obbetia backend is built
     * without it.
     */
    public DeviceApconfigBinder(AIOTPushServiceBinder mAiotPushServiceBinder) {
        mMideaApconfig = new MideaApconfig(mAiotPushServiceBinder);
        mObbetiaApconfig = new ObbetiaApconfig();
    }

    //开始配网，需要传进来热点和密码，以及待配网设备的热点
    @Override
    public void startApconfig(String wifiSSID, String wifiPassword, String deviceSSID, String familyName) throws RemoteException {
        LogUtil.androidLog("startApconfig() called with: wifiSSID = [" + wifiSSID + "], wifiPassword = [***], deviceSSID = [" + deviceSSID + "]");
        // The Obbetia path gets the raw strings, nulls included. Only the Midea path wraps them
        // in handleNullString.
        if(isObbeTiaDevice(deviceSSID)){
            mObbetiaApconfig.startConfigObbetia(wifiSSID, wifiPassword, deviceSSID);
        }else {
            mMideaApconfig.startConfigMidea(EmptyUtils.handleNullString(wifiSSID),EmptyUtils.handleNullString(wifiPassword),EmptyUtils.handleNullString(deviceSSID),EmptyUtils.handleNullString(familyName));
        }
    }

    //结束配网逻辑
    @Override
    public void stopApconfig(String deviceSSID) throws RemoteException {
        // Stop receives only the device SSID, so the backend is chosen by the same prefix test as
        // in startApconfig; a different SSID here would stop the other backend instead.
        LogUtil.androidLog("stopApconfig() deviceSSID："+deviceSSID);
        if(isObbeTiaDevice(deviceSSID)){
            mObbetiaApconfig.stopConfigObbeTia();
        }else {
            mMideaApconfig.stopConfigMidea();
        }
    }

    @Override
    public void onNetworkChange(boolean isConnect, String genieSSID) throws RemoteException {
        LogUtil.androidLog("onNetworkChange() called with: isConnect = [" + isConnect + "], ssid = [" + genieSSID + "]");
        isObbeTiaDevice(genieSSID);
    }

    //非 midea_ 开头的热点（包括空）都按创维设备处理
    private boolean isObbeTiaDevice(String deviceSSID){
        // The prefix check is case-sensitive: "midea_ac01" goes to Midea, while "Midea_ac01", ""
        // and null go to Obbetia.
        return !EmptyUtils.isNotEmpty(deviceSSID) || !deviceSSID.startsWith("midea_");
    }
}
