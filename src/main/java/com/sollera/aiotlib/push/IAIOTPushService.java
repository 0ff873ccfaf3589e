/*
 * Binder interface through which a client hands its IAIOTPushServiceCallback binder to the
 * service, keyed by a string, and later withdraws it. Proxy sends the key and the callback's
 * binder. Stub.onTransact rebuilds a callback from that binder and dispatches to the abstract
 * register or unregister method.
 */
package com.sollera.aiotlib.push;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.sollera.aiotlib.common.base.BinderProxy;

/**
 * Lets a client register its push callback with the service under a key that names the client.
 */
public interface IAIOTPushService extends IInterface {
    void registerCallback(String key, IAIOTPushServiceCallback callback) throws RemoteException;

    void unregisterCallback(String key, IAIOTPushServiceCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IAIOTPushService {
        private static final String DESCRIPTOR = "com.sollera.aiotlib.push.IAIOTPushService";
        /**
         * Consecutive codes; onTransact accepts exactly these two and passes any other code to
         * Binder.
         */
        static final int TRANSACTION_registerCallback = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_unregisterCallback = FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IAIOTPushService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IAIOTPushService ? (IAIOTPushService) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Both transactions carry the same arguments, a key string and then a binder, so one
            // decoding path serves them.
            if (code != TRANSACTION_registerCallback && code != TRANSACTION_unregisterCallback) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            String key = data.readString();
            // A null binder yields a null callback. For a binder from another process, asInterface
            // builds a fresh Proxy each time, so register and unregister receive different objects
            // for the same client; implementations must match on asBinder() or the key, not on
            // object identity.
            IAIOTPushServiceCallback callback = IAIOTPushServiceCallback.Stub.asInterface(data.readStrongBinder());
            if (code == TRANSACTION_registerCallback) {
                registerCallback(key, callback);
            } else {
                unregisterCallback(key, callback);
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy extends BinderProxy implements IAIOTPushService {
            Proxy(IBinder remote) {
                super(remote, DESCRIPTOR);
            }

            @Override
            public void registerCallback(String key, IAIOTPushServiceCallback callback) throws RemoteException {
                // A null callback is sent as a null binder.
                call(TRANSACTION_registerCallback, key, callback != null ? callback.asBinder() : null).recycle();
            }

            @Override
            public void unregisterCallback(String key, IAIOTPushServiceCallback callback) throws RemoteException {
                call(TRANSACTION_unregisterCallback, key, callback != null ? callback.asBinder() : null).recycle();
            }
        }
    }
}
