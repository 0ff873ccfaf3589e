/*
 * Declares a Binder interface in the shape AIDL generates, along with its stub and proxy. The
 * server side extends Stub: onTransact checks the interface token, reads the arguments in
 * declaration order and calls the matching method. Clients get a Proxy from asInterface, whose
 * methods send the same arguments through BinderProxy.call and read the reply. queryBinder returns
 * further binders by code, while the other methods send string commands and return nothing.
 */
package com.sollera.aiotlib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.sollera.aiotlib.common.base.BinderProxy;

/**
 * The one binder AiotService hands out: feature binders by code, and the raw native resource API.
 */
public interface IBinderPool extends IInterface {
    IBinder queryBinder(int binderCode) throws RemoteException;

    void requireResource(String resource, String commandId) throws RemoteException;

    void controlObject(String objectType, String objectId, String operate, String commandId) throws RemoteException;

    void watch_resources(String resources) throws RemoteException;

    void cancel_watch_resources(String resources) throws RemoteException;

    void operate_stask(String taskType, String operateType, String taskId, String data) throws RemoteException;

    abstract class Stub extends Binder implements IBinderPool {
        /**
         * Interface token, passed to BinderProxy and enforced in onTransact; both processes must
         * use the same string.
         */
        private static final String DESCRIPTOR = "com.sollera.aiotlib.IBinderPool";
        /**
         * Codes run consecutively from FIRST_CALL_TRANSACTION. The range check and the default
         * branch in onTransact rely on this order, so a new method goes at the end and becomes the
         * new upper bound.
         */
        static final int TRANSACTION_queryBinder = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_requireResource = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_controlObject = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_watch_resources = FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_cancel_watch_resources = FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_operate_stask = FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface in the same
            // process returns it directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IBinderPool asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the server's own process the stub itself is returned and calls are direct;
            // otherwise a Proxy wraps the remote binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IBinderPool ? (IBinderPool) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes outside the range, such as the interface query, go to Binder's own handling.
            if (code < TRANSACTION_queryBinder || code > TRANSACTION_operate_stask) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_queryBinder: {
                    // Only queryBinder writes a result; a null binder is written as null and the
                    // proxy reads it back as null.
                    IBinder binder = queryBinder(data.readInt());
                    reply.writeNoException();
                    reply.writeStrongBinder(binder);
                    return true;
                }
                case TRANSACTION_requireResource:
                    requireResource(data.readString(), data.readString());
                    break;
                case TRANSACTION_controlObject:
                    controlObject(data.readString(), data.readString(), data.readString(), data.readString());
                    break;
                case TRANSACTION_watch_resources:
                    watch_resources(data.readString());
                    break;
                case TRANSACTION_cancel_watch_resources:
                    cancel_watch_resources(data.readString());
                    break;
                // Treating the default branch as operate_stask works only because the range check
                // has already excluded every other code.
                default:
                    operate_stask(data.readString(), data.readString(), data.readString(), data.readString());
                    break;
            }
            // Void methods answer with just the no-exception marker.
            reply.writeNoException();
            return true;
        }

        /**
         * Client side of the pool: each method passes its arguments to BinderProxy.call in the
         * order onTransact reads them.
         */
        private static class Proxy extends BinderProxy implements IBinderPool {
            Proxy(IBinder remote) {
                super(remote, DESCRIPTOR);
            }

            @Override
            public IBinder queryBinder(int binderCode) throws RemoteException {
                // The binder must be read before the reply parcel is recycled, hence the finally
                // block.
                Parcel reply = call(TRANSACTION_queryBinder, binderCode);
                try {
                    return reply.readStrongBinder();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void requireResource(String resource, String commandId) throws RemoteException {
                // The reply carries nothing needed here, so it is recycled straight away.
                call(TRANSACTION_requireResource, resource, commandId).recycle();
            }

            @Override
            public void controlObject(String objectType, String objectId, String operate, String commandId) throws RemoteException {
                // The argument order must match the four readString calls in onTransact.
                call(TRANSACTION_controlObject, objectType, objectId, operate, commandId).recycle();
            }

            @Override
            public void watch_resources(String resources) throws RemoteException {
                call(TRANSACTION_watch_resources, resources).recycle();
            }

            @Override
            public void cancel_watch_resources(String resources) throws RemoteException {
                call(TRANSACTION_cancel_watch_resources, resources).recycle();
            }

            @Override
            public void operate_stask(String taskType, String operateType, String taskId, String data) throws RemoteException {
                // The four strings go in the order that the default branch of onTransact reads
                // them.
                call(TRANSACTION_operate_stask, taskType, operateType, taskId, data).recycle();
            }
        }
    }
}
