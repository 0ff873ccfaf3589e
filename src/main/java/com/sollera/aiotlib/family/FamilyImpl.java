/*
 * Client-side facade for family operations that forwards each call over Binder to a service
 * reached through a BinderPool. Each method first stores the caller's callback in the pool under a
 * fixed string key. It then fetches a binder by number: 4 for IFamilyInfo and 5 for
 * IFamilyManager. It wraps that binder with the matching Stub.asInterface and sends the request
 * tagged with this instance's commandId. Nothing is returned to the caller directly. Any answer
 * must come through whatever the pool does with the registered callback, which is why registration
 * always comes before the remote call.
 */
package com.sollera.aiotlib.family;

import android.os.IBinder;
import android.os.RemoteException;

import com.sollera.aiotlib.BinderPool;
import com.sollera.aiotlib.common.base.IResult;

public class FamilyImpl implements IFamily {

    private BinderPool binderPool;
    /**
     * Sent unchanged as the last argument of every remote request made by this instance.
     */
    private String commandId;

    public FamilyImpl(BinderPool binderPool1, String commandId) {
        binderPool = binderPool1;
        this.commandId = commandId;
    }

    @Override
    public void getFamilyList(IFamiliesCallBack callback) {
        // The callback is registered before the binder lookup. If the lookup yields nothing, the
        // request is never sent and this callback is not called from here.
        binderPool.setCallBack("family_list", callback);
        IBinder familyInfoBinder = binderPool.queryBinder(4);
        IFamilyInfo familyInfo = IFamilyInfo.Stub.asInterface(familyInfoBinder);
        // asInterface returns null for a null binder, so an unavailable service silently skips the
        // request.
        if (familyInfo != null) {
            try {
                // The String returned by the remote call is discarded. Data reaches the caller
                // only through the callback registered above.
                familyInfo.getFamilyList(commandId);
            } catch (RemoteException e) {
                // RemoteException is printed and swallowed, so the caller gets no error report
                // from this method.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void getFamilyStatusData(String familyId, IFamilyStatusCallBack callback) {
        // Uses the same binder number as the family list, but registers the callback under its own
        // key.
        binderPool.setCallBack("home_status", callback);
        IBinder familyInfoBinder = binderPool.queryBinder(4);
        IFamilyInfo familyInfo = IFamilyInfo.Stub.asInterface(familyInfoBinder);
        if (familyInfo != null) {
            try {
                familyInfo.getFamilyStatusData(familyId, commandId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setCurrentFamily(String familyId, IResult callback) {
        binderPool.setCallBack("set_current_family", callback);
        // Write operations use binder number 5 wrapped as IFamilyManager, unlike the reads above,
        // which use 4. Each operation registers its callback under a distinct key.
        IBinder familyManagerBinder = binderPool.queryBinder(5);
        IFamilyManager familyManager = IFamilyManager.Stub.asInterface(familyManagerBinder);
        if (familyManager != null) {
            try {
                familyManager.setCurrentFamily(familyId, commandId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void addFamily(IResult callback) {
        // addFamily is the only write that sends no familyId, just the commandId.
        binderPool.setCallBack("add_family", callback);
        IBinder familyManagerBinder = binderPool.queryBinder(5);
        IFamilyManager familyManager = IFamilyManager.Stub.asInterface(familyManagerBinder);
        if (familyManager != null) {
            try {
                familyManager.addFamily(commandId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void editFamily(String familyId, IResult callback) {
        binderPool.setCallBack("edit_family", callback);
        IBinder familyManagerBinder = binderPool.queryBinder(5);
        IFamilyManager familyManager = IFamilyManager.Stub.asInterface(familyManagerBinder);
        if (familyManager != null) {
            try {
                familyManager.editFamily(familyId, commandId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void deleteFamily(String familyId, IResult callback) {
        binderPool.setCallBack("delete_family", callback);
        IBinder familyManagerBinder = binderPool.queryBinder(5);
        IFamilyManager familyManager = IFamilyManager.Stub.asInterface(familyManagerBinder);
        if (familyManager != null) {
            try {
                familyManager.deleteFamily(familyId, commandId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

}
