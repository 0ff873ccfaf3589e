/*
 * Defines a Binder IPC contract with four calls, none taking arguments, that start and stop WiFi
 * and network device discovery. The service side subclasses Stub, and onTransact maps each
 * incoming transaction code to the matching abstract method. Clients call asInterface, which
 * returns the local Stub when caller and service share a process. Otherwise it returns a Proxy
 * that packs each call into a Parcel and sends it through transact. A process-wide default
 * implementation, set once, serves proxy calls the remote side does not handle.
 */
package com.sollera.aiotlib.device.discover;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDiscoverDevice extends IInterface
{
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IDiscoverDevice {
        /**
         * Interface token that each proxy call writes and onTransact checks; both sides must use
         * the same string or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.sollera.aiotlib.device.discover.IDiscoverDevice";
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
            // find it, so in-process callers skip marshalling entirely.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IDiscoverDevice interface,
         * generating a proxy if needed.
         */
        public static IDiscoverDevice asInterface(IBinder obj) {
            // A null binder yields null rather than a proxy.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // queryLocalInterface returns non-null only when the binder lives in this process; the
            // instanceof check guards against another interface registered under the same token.
            if (((iin != null) && (iin instanceof IDiscoverDevice))) {
                return ((IDiscoverDevice) iin);
            }
            return new IDiscoverDevice.Stub.Proxy(obj);
        }

        /**
         * Only the first non-null implementation is kept; later calls return false and leave it
         * unchanged, and passing null always returns false.
         */
        public static boolean setDefaultImpl(IDiscoverDevice impl) {
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IDiscoverDevice getDefaultImpl()
        {
            return Stub.Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                // Answers descriptor queries without requiring a token in the data.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_startDiscoverWifiDevice: {
                    // enforceInterface throws SecurityException when the caller's token differs
                    // from DESCRIPTOR, so the method is never reached on a mismatch.
                    data.enforceInterface(descriptor);
                    this.startDiscoverWifiDevice();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopDiscoverWifiDevice: {
                    data.enforceInterface(descriptor);
                    this.stopDiscoverWifiDevice();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startDiscoverNetworkDevice: {
                    data.enforceInterface(descriptor);
                    this.startDiscoverNetworkDevice();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopDiscoverNetworkDevice: {
                    data.enforceInterface(descriptor);
                    this.stopDiscoverNetworkDevice();
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unknown codes go to Binder, which handles its built-in system transactions
                    // and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IDiscoverDevice
        {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Shared by all proxies through the Stub's static accessors, and used only when
             * transact reports that a code was not handled.
             */
            public static IDiscoverDevice sDefaultImpl;

            @Override
            public void startDiscoverWifiDevice() throws RemoteException {
                // Each call borrows two Parcels from the pool and returns them in the finally
                // block, including when transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a synchronous call that blocks until the remote method
                    // returns.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_startDiscoverWifiDevice, _data, _reply, 0);
                    // transact returns false when the remote side did not recognise the code; the
                    // call then runs on the default implementation and the reply is never read.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().startDiscoverWifiDevice();
                        return;
                    }
                    // Rethrows any exception the remote side wrote; on success it consumes the
                    // no-exception marker written by onTransact.
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopDiscoverWifiDevice() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same marshalling as the WiFi start call, differing only in the transaction
                    // code sent.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_stopDiscoverWifiDevice, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().stopDiscoverWifiDevice();
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startDiscoverNetworkDevice() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_startDiscoverNetworkDevice, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().startDiscoverNetworkDevice();
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopDiscoverNetworkDevice() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_stopDiscoverNetworkDevice, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().stopDiscoverNetworkDevice();
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes run consecutively upward from FIRST_CALL_TRANSACTION, offsets 0 to 3. Client and
         * service must agree on this numbering, so reordering these constants breaks callers built
         * against the other order.
         */
        static final int TRANSACTION_startDiscoverWifiDevice = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_stopDiscoverWifiDevice = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_startDiscoverNetworkDevice = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_stopDiscoverNetworkDevice = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    }

    void startDiscoverWifiDevice() throws RemoteException;
    void stopDiscoverWifiDevice() throws RemoteException;
    void startDiscoverNetworkDevice() throws RemoteException;
    void stopDiscoverNetworkDevice() throws RemoteException;

    /**
     * No-op implementation whose asBinder returns null; passing it to setDefaultImpl makes
     * unhandled proxy calls do nothing.
     */
    class Default implements IDiscoverDevice {

        @Override
        public void startDiscoverWifiDevice() throws RemoteException {

        }

        @Override
        public void stopDiscoverWifiDevice() throws RemoteException {

        }

        @Override
        public void startDiscoverNetworkDevice() throws RemoteException {

        }

        @Override
        public void stopDiscoverNetworkDevice() throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
