/*
 * Binder interface that asks the service for a family's device list, and the only one here whose
 * method returns a string in the reply. Proxy writes familyId and then commandId, and onTransact
 * reads them in that order. onTransact then writes the no-exception header before the result,
 * matching the order in which call's readException and Proxy's readString consume them.
 */
package com.sollera.aiotlib.device;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.sollera.aiotlib.common.base.BinderProxy;

/**
 * Device list requests; the list itself comes back through the push callback.
 */
public interface IDeviceInfo extends IInterface {
    String getDeviceList(String familyId, String commandId) throws RemoteException;

    abstract class Stub extends Binder implements IDeviceInfo {
        private static final String DESCRIPTOR = "com.sollera.aiotlib.device.IDeviceInfo";
        static final int TRANSACTION_getDeviceList = FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IDeviceInfo asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IDeviceInfo ? (IDeviceInfo) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // There is only one code, so the range check tests a single value, and the switch's
            // default covers it.
            if (code < TRANSACTION_getDeviceList || code > TRANSACTION_getDeviceList) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                default: {
                    String result = getDeviceList(data.readString(), data.readString());
                    reply.writeNoException();
                    // A null result is written as a null string and reads back as null in Proxy.
                    reply.writeString(result);
                    return true;
                }
            }
        }

        private static class Proxy extends BinderProxy implements IDeviceInfo {
            Proxy(IBinder remote) {
                super(remote, DESCRIPTOR);
            }

            @Override
            public String getDeviceList(String familyId, String commandId) throws RemoteException {
                Parcel reply = call(TRANSACTION_getDeviceList, familyId, commandId);
                try {
                    // call has already consumed the exception header, so this read gets the
                    // result. The finally recycles the reply even if reading throws.
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }
        }
    }
}
