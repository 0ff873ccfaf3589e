/*
 * Carries a string result over Android Binder IPC to a listener. Stub is the receiving side: it
 * unpacks transaction 1 and passes the string to the subclass's onResult. For callers, asInterface
 * returns the local object when it lives in the same process, or a Proxy that writes the string
 * into a Parcel and sends it to the remote binder. Default does nothing. A process-wide fallback,
 * registered once through setDefaultImpl, is used by Proxy only when the remote binder does not
 * handle the transaction.
 */
package com.obbetia.smc.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IStopByteDanceEffectListener extends IInterface {
    void onResult(String result) throws RemoteException;

    public static class Default implements IStopByteDanceEffectListener {
        public Default() {
        }

        public void onResult(String result) throws RemoteException {
        }

        public IBinder asBinder() {
            // Default is not backed by any Binder, so it has no binder to hand out.
            return null;
        }
    }

    public abstract static class Stub extends Binder implements IStopByteDanceEffectListener {
        private static final String DESCRIPTOR = "com.obbetia.smc.listener.IStopByteDanceEffectListener";
        static final int TRANSACTION_onResult = 1;

        public Stub() {
            // Registering under the descriptor lets queryLocalInterface in asInterface return this
            // object directly, so same-process calls skip parceling.
            this.attachInterface(this, "com.obbetia.smc.listener.IStopByteDanceEffectListener");
        }

        public static IStopByteDanceEffectListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.obbetia.smc.listener.IStopByteDanceEffectListener");
                // The instanceof check stops a local object of another type, registered under the
                // same descriptor, from being cast; anything else is wrapped in a Proxy.
                return iin != null && iin instanceof IStopByteDanceEffectListener ? (IStopByteDanceEffectListener)iin : new Proxy(obj);
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case 1:
                    // Reads must match the write order in Proxy.onResult: descriptor token first,
                    // then the string.
                    data.enforceInterface("com.obbetia.smc.listener.IStopByteDanceEffectListener");
                    String _arg0 = data.readString();
                    this.onResult(_arg0);
                    reply.writeNoException();
                    return true;
                // interface descriptor query
                case 1598968902:
                    reply.writeString("com.obbetia.smc.listener.IStopByteDanceEffectListener");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static boolean setDefaultImpl(IStopByteDanceEffectListener impl) {
            // Once a fallback is set, any further call throws, even with null; a null before that
            // returns false and leaves it unset.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IStopByteDanceEffectListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IStopByteDanceEffectListener {
            private IBinder mRemote;
            public static IStopByteDanceEffectListener sDefaultImpl;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.obbetia.smc.listener.IStopByteDanceEffectListener";
            }

            public void onResult(String result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.obbetia.smc.listener.IStopByteDanceEffectListener");
                    _data.writeString(result);
                    // A false status means the remote side did not handle code 1; only then, and
                    // only with a fallback set, is the call served locally.
                    boolean _status = this.mRemote.transact(1, _data, _reply, 0);
                    if (_status || getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    getDefaultImpl().onResult(result);
                } finally {
                    // Recycling in finally returns both parcels even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}
