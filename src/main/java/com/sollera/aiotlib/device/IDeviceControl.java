/*
 * Defines a two-call Binder interface for sending a device control request and clearing a device's
 * new mark, using the standard Android stub and proxy pattern. Stub is the receiving side:
 * onTransact reads arguments from the incoming Parcel and calls the concrete implementation. Proxy
 * is the calling side: it writes the same arguments in the same order and sends them with
 * transact. asInterface chooses between a local object and a Proxy, and a process-wide default
 * implementation can take over when the remote end does not handle a call.
 */
package com.sollera.aiotlib.device;

public interface IDeviceControl extends android.os.IInterface {

    boolean controlDevice(String token,String param,String commandId) throws android.os.RemoteException;

    void cancelNewDeviceMark(String token,String commandId) throws android.os.RemoteException;

    public static abstract class Stub extends android.os.Binder implements IDeviceControl{

        /**
         * Written as the interface token by the proxy and checked by enforceInterface on the
         * receiver, so both processes must use the same string.
         */
        private static final java.lang.String DESCRIPTOR = "com.sollera.aiotlib.device.IDeviceControl";

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION and must be identical on both sides;
         * reordering them would route calls to the wrong method.
         */
        static final int TRANSACTION_controlDevice = (FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_cancelNewDeviceMark = (FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a binder in the same process returns its local object for
         * direct calls without parceling; any other binder is wrapped in a Proxy.
         */
        public static IDeviceControl asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IDeviceControl))) {
                return ((IDeviceControl) iin);
            }
            return new IDeviceControl.Stub.Proxy(obj);
        }

        /**
         * Only the first non-null implementation is kept; later calls return false and leave it
         * unchanged.
         */
        public static boolean setDefaultImpl(IDeviceControl impl) {
            if (IDeviceControl.Stub.Proxy.sDefaultImpl == null && impl != null) {
                IDeviceControl.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IDeviceControl getDefaultImpl() {
            return IDeviceControl.Stub.Proxy.sDefaultImpl;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with DESCRIPTOR.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_controlDevice: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    // Reads must follow the proxy's write order: id, param, commandId.
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    boolean _result = this.controlDevice(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    // The boolean travels as an int, 1 for true and 0 for false, and the proxy
                    // treats any nonzero value as true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }

                case TRANSACTION_cancelNewDeviceMark: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.cancelNewDeviceMark(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }

                default: {
                    // Codes this class does not handle go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IDeviceControl {

            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean controlDevice(String id, String param,String commandId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    _data.writeString(param);
                    _data.writeString(commandId);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_controlDevice, _data, _reply, 0);
                    // transact returns false when the remote end did not handle the code; only
                    // then, and only if a default is set, is the call made on the default instead.
                    if (!_status && IDeviceControl.Stub.getDefaultImpl() != null) {
                        return IDeviceControl.Stub.getDefaultImpl().controlDevice(id, param, commandId);
                    }
                    // Rethrows any exception the receiver wrote before the result, then reads the
                    // result.
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    // Parcels come from a shared pool and are recycled in finally, which also
                    // covers the early return through the default implementation.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void cancelNewDeviceMark(String id,String commandId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    _data.writeString(commandId);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_cancelNewDeviceMark, _data, _reply, 0);
                    if (!_status && IDeviceControl.Stub.getDefaultImpl() != null) {
                        IDeviceControl.Stub.getDefaultImpl().cancelNewDeviceMark(id, commandId);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Set at most once through Stub.setDefaultImpl and shared by all proxies.
             */
            public static IDeviceControl sDefaultImpl;
        }
    }

     /**
      * Fallback implementation that does nothing: control reports false and it has no binder.
      */
     class Default implements IDeviceControl {
        @Override
        public boolean controlDevice(String id, String param,String commandId) throws android.os.RemoteException {
            return false;
        }

        @Override
        public void cancelNewDeviceMark(String id,String commandId) throws android.os.RemoteException {
        }
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
}
