/*
 * Turns a device-list query into SkyAIOTContract resource and control calls, both keyed by the
 * caller's request command id.
 */
package com.sollera.aiotlib.service.binder.device;

import android.os.RemoteException;

import com.sollera.aiotlib.common.util.EmptyUtils;
import com.sollera.aiotlib.common.util.LogUtil;
import com.sollera.aiotlib.device.IDeviceInfo;
import com.sollera.lib.SkyAIOTContract;

public class DeviceInfoBinder extends IDeviceInfo.Stub {

    //获取设备列表，需要两个入参，第一个入参是家id，第二个入参是请求命令id；结果异步返回，这里返回空
    @Override
    public String getDeviceList(String familyId,String requestCommandId) throws RemoteException {
        LogUtil.androidLog("getDeviceList:"+familyId+":"+requestCommandId);

        // Both branches issue the same device_list request first. A non-empty familyId only adds a
        // set_current_family call after it, with the same command id, so an empty familyId leaves
        // the current family unchanged here.
        if(EmptyUtils.isNotEmpty(familyId)){
            //同时设置当前的家id
            SkyAIOTContract.require_resource("device_list",EmptyUtils.handleNullString(requestCommandId),(byte)1);
            SkyAIOTContract.control_object("set_current_family",EmptyUtils.handleNullString(familyId),"",EmptyUtils.handleNullString(requestCommandId));
        }else{
            //默认使用当前家的设备列表来获取
            SkyAIOTContract.require_resource("device_list",EmptyUtils.handleNullString(requestCommandId),(byte)1);
        }
        return null;
    }
}
