/*
 * Hand-written binder interface that carries account updates from the client to the service.
 * asInterface hands back a Proxy that marshals arguments through BinderProxy.call. onTransact
 * unmarshals them on the service side and dispatches to the implementation. The argument order in
 * Proxy must match the read order in onTransact.
 */
package com.sollera.aiotlib.account;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.sollera.aiotlib.common.base.BinderProxy;

/**
 * Hands the client's account to the service: an empty account means logged out.
 */
public interface IAccountInfo extends IInterface {
    void onInitAccountInfo(String accountInfo) throws RemoteException;

    void onAccountChange(boolean login, String accountInfo) throws RemoteException;

    abstract class Stub extends Binder implements IAccountInfo {
        private static final String DESCRIPTOR = "com.sollera.aiotlib.account.IAccountInfo";
        /**
         * The codes run on from FIRST_CALL_TRANSACTION so onTransact can accept both with one
         * range check.
         */
        static final int TRANSACTION_onInitAccountInfo = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onAccountChange = FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IAccountInfo asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // queryLocalInterface returns the Stub itself only in the process that created it, so
            // calls in that process skip parceling.
            return iin instanceof IAccountInfo ? (IAccountInfo) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes outside the two fall back to Binder's default handling and are not checked
            // against the descriptor.
            if (code < TRANSACTION_onInitAccountInfo || code > TRANSACTION_onAccountChange) {
                return super.onTransact(code, data, reply, flags);
            }
            // enforceInterface throws SecurityException if the caller wrote a different token, so
            // a parcel meant for another interface is rejected before any argument is read.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onInitAccountInfo:
                    onInitAccountInfo(data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    // The boolean arrives as the int BinderProxy wrote, 1 or 0, and any nonzero
                    // value reads as true. The int is read before the string because that is the
                    // write order.
                    onAccountChange(0 != data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
            }
        }

        private static class Proxy extends BinderProxy implements IAccountInfo {
            Proxy(IBinder remote) {
                super(remote, DESCRIPTOR);
            }

            @Override
            public void onInitAccountInfo(String accountInfo) throws RemoteException {
                // The reply carries only the exception status, which call has already checked, so
                // it is recycled at once.
                call(TRANSACTION_onInitAccountInfo, accountInfo).recycle();
            }

            @Override
            public void onAccountChange(boolean login, String accountInfo) throws RemoteException {
                call(TRANSACTION_onAccountChange, login, accountInfo).recycle();
            }
        }
    }
}
