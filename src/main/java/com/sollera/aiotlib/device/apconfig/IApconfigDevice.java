/*
 * Binder interface for driving device provisioning across processes. A client gets an
 * IApconfigDevice from asInterface, and its calls go through Proxy as numbered transactions. On
 * the service side, Stub.onTransact unpacks them into the abstract methods that a concrete Stub
 * subclass implements. Proxy writes arguments and Stub reads them in the same order, so the two
 * sides must change together.
 */
package com.sollera.aiotlib.device.apconfig;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.sollera.aiotlib.common.base.BinderProxy;

/**
 * Wi-Fi AP provisioning of a new device; progress comes back through the push callback.
 */
public interface IApconfigDevice extends IInterface {
    void startApconfig(String wifiSSID, String wifiPassword, String deviceSSID, String familyName) throws RemoteException;

    void stopApconfig(String deviceSSID) throws RemoteException;

    void onNetworkChange(boolean isConnect, String ssid) throws RemoteException;

    abstract class Stub extends Binder implements IApconfigDevice {
        private static final String DESCRIPTOR = "com.sollera.aiotlib.device.apconfig.IApconfigDevice";
        /**
         * Codes run consecutively from FIRST_CALL_TRANSACTION, and the range check in onTransact
         * depends on that. A new method must take the next number and widen the check; renumbering
         * breaks clients built against the old codes.
         */
        static final int TRANSACTION_startApconfig = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_stopApconfig = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onNetworkChange = FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object to callers in
            // the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IApconfigDevice asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Within the service's own process the Stub itself comes back and calls are direct;
            // for a remote binder, a new Proxy is built on each call.
            return iin instanceof IApconfigDevice ? (IApconfigDevice) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes outside the three handled here go to Binder's default handling.
            if (code < TRANSACTION_startApconfig || code > TRANSACTION_onNetworkChange) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_startApconfig:
                    startApconfig(data.readString(), data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_stopApconfig:
                    stopApconfig(data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    // Only onNetworkChange remains after the range check; the flag arrives as an
                    // int, with non-zero meaning connected.
                    onNetworkChange(0 != data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
            }
        }

        private static class Proxy extends BinderProxy implements IApconfigDevice {
            Proxy(IBinder remote) {
                super(remote, DESCRIPTOR);
            }

            @Override
            public void startApconfig(String wifiSSID, String wifiPassword, String deviceSSID, String familyName) throws RemoteException {
                call(TRANSACTION_startApconfig, wifiSSID, wifiPassword, deviceSSID, familyName).recycle();
            }

            @Override
            public void stopApconfig(String deviceSSID) throws RemoteException {
                call(TRANSACTION_stopApconfig, deviceSSID).recycle();
            }

            @Override
            public void onNetworkChange(boolean isConnect, String ssid) throws RemoteException {
                call(TRANSACTION_onNetworkChange, isConnect, ssid).recycle();
            }
        }
    }
}
