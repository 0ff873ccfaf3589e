/*
 * Forwards device control and new-device unmarking requests to SkyAIOTContract.control_object,
 * each tagged with an operation name and a trailing command or location id.
 */
package com.sollera.aiotlib.service.binder.device;

import android.os.RemoteException;

import com.sollera.aiotlib.common.util.EmptyUtils;
import com.sollera.aiotlib.common.util.LogUtil;
import com.sollera.aiotlib.device.IDeviceControl;
import com.sollera.lib.SkyAIOTContract;

public class DeviceControlBinder extends IDeviceControl.Stub {


    @Override
    public boolean controlDevice(String deviceId, String controlOrder, String locationId) throws RemoteException {
        // The return value is fixed at true and does not depend on control_object.
        SkyAIOTContract.control_object("control_device",EmptyUtils.handleNullString(deviceId),EmptyUtils.handleNullString(controlOrder),EmptyUtils.handleNullString(locationId));
        return true;
    }

    @Override
    public void cancelNewDeviceMark(String device_id, String commandId) throws RemoteException {
        LogUtil.androidLog("cancelNewDeviceMark() called with: device_id = [" + device_id + "], commandId = [" + commandId + "]");
        // Unlike controlDevice, the middle slot is passed as an empty string, and the command id
        // takes the last slot.
        SkyAIOTContract.control_object("unmark_new_device",EmptyUtils.handleNullString(device_id),"",EmptyUtils.handleNullString(commandId));
    }
}
