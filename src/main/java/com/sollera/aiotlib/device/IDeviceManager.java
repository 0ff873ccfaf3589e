/*
 * Binder interface for binding devices, querying bind status, unbinding and force-unbinding. No
 * method returns a value: each reply carries only the exception status, which call checks before
 * the Proxy recycles the reply. Each call blocks until the service has run the method. asInterface
 * returns the Stub itself in the service's own process and a Proxy elsewhere. onTransact checks
 * the interface token, then reads the string arguments in the order the Proxy wrote them.
 */
package com.sollera.aiotlib.device;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.sollera.aiotlib.common.base.BinderProxy;

/**
 * Device binding requests; each result comes back through the push callback under the request's commandId.
 */
public interface IDeviceManager extends IInterface {
    void bindDevice(String deviceId, String params, String commandId) throws RemoteException;

    void getBindStatus(String params, String commandId) throws RemoteException;

    void unBindDevice(String deviceId, String commandId) throws RemoteException;

    void forceUnBindDevice(String deviceId, String commandId) throws RemoteException;

    abstract class Stub extends Binder implements IDeviceManager {
        private static final String DESCRIPTOR = "com.sollera.aiotlib.device.IDeviceManager";
        /**
         * The four codes run on from FIRST_CALL_TRANSACTION, and onTransact's range check relies
         * on them staying contiguous. A new method needs the next code and a wider upper bound.
         */
        static final int TRANSACTION_bindDevice = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getBindStatus = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_unBindDevice = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_forceUnBindDevice = FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IDeviceManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IDeviceManager ? (IDeviceManager) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Any code outside the four goes to Binder's default handling without a token check.
            if (code < TRANSACTION_bindDevice || code > TRANSACTION_forceUnBindDevice) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException if the token differs, before any argument is read.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_bindDevice:
                    // Reads deviceId, params and commandId in that order. All three are strings,
                    // so reading them in another order would swap the values without any error.
                    bindDevice(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getBindStatus:
                    getBindStatus(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unBindDevice:
                    unBindDevice(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                // default only ever sees forceUnBindDevice, because the range check has already
                // excluded every other code.
                default:
                    forceUnBindDevice(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
            }
        }

        private static class Proxy extends BinderProxy implements IDeviceManager {
            Proxy(IBinder remote) {
                super(remote, DESCRIPTOR);
            }

            @Override
            public void bindDevice(String deviceId, String params, String commandId) throws RemoteException {
                // The argument order here must match the reads in onTransact, because nothing in
                // the parcel labels the strings.
                call(TRANSACTION_bindDevice, deviceId, params, commandId).recycle();
            }

            @Override
            public void getBindStatus(String params, String commandId) throws RemoteException {
                call(TRANSACTION_getBindStatus, params, commandId).recycle();
            }

            @Override
            public void unBindDevice(String deviceId, String commandId) throws RemoteException {
                call(TRANSACTION_unBindDevice, deviceId, commandId).recycle();
            }

            @Override
            public void forceUnBindDevice(String deviceId, String commandId) throws RemoteException {
                call(TRANSACTION_forceUnBindDevice, deviceId, commandId).recycle();
            }
        }
    }
}
