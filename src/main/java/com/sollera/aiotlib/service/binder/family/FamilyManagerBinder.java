/*
 * Sends family add, delete, edit and switch requests to SkyAIOTContract, passing empty strings in
 * the argument slots an operation does not use.
 */
package com.sollera.aiotlib.service.binder.family;

import android.os.RemoteException;

import com.sollera.aiotlib.common.util.EmptyUtils;
import com.sollera.aiotlib.family.IFamilyManager;
import com.sollera.lib.SkyAIOTContract;

public class FamilyManagerBinder extends IFamilyManager.Stub {


    @Override
    public void addFamily(String commandId) throws RemoteException {
        SkyAIOTContract.control_object("add_family", "", "", EmptyUtils.handleNullString(commandId));
    }

    @Override
    public void deleteFamily(String familyId, String commandId) throws RemoteException {
        SkyAIOTContract.control_object("delete_family", EmptyUtils.handleNullString(familyId), "", EmptyUtils.handleNullString(commandId));
    }

    @Override
    public void editFamily(String familyId, String commandId) throws RemoteException {
        SkyAIOTContract.control_object("edit_family", EmptyUtils.handleNullString(familyId), "", EmptyUtils.handleNullString(commandId));
    }

    //设置当前家的id
    @Override
    public void setCurrentFamily(String familyName, String familyId) throws RemoteException {
        // Switching family issues two calls: first a device_list request keyed by familyId with
        // flag 0, not the 1 used in DeviceInfoBinder, then set_current_family with familyName in
        // the id slot and familyId in the command-id slot.
        SkyAIOTContract.require_resource("device_list",EmptyUtils.handleNullString(familyId),(byte)0);
        SkyAIOTContract.control_object("set_current_family",EmptyUtils.handleNullString(familyName),"",EmptyUtils.handleNullString(familyId));
    }
}
