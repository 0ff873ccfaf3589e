/*
 * Binder interface for adding, deleting and editing scenes, with each request tagged by a
 * commandId and none returning a value. Proxy sends one numbered transaction per call and recycles
 * the empty reply. Stub.onTransact reads the strings back in the same order and dispatches to the
 * abstract methods that a service-side subclass supplies.
 */
package com.sollera.aiotlib.scene;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.sollera.aiotlib.common.base.BinderProxy;

/**
 * Adding, deleting and editing scenes.
 */
public interface ISceneManager extends IInterface {
    void addScene(String commandId) throws RemoteException;

    void deleteScene(String sceneId, String commandId) throws RemoteException;

    void editScene(String sceneId, String commandId) throws RemoteException;

    abstract class Stub extends Binder implements ISceneManager {
        private static final String DESCRIPTOR = "com.sollera.aiotlib.scene.ISceneManager";
        /**
         * Three consecutive codes. The range check in onTransact relies on there being no gap, so
         * a new method takes the next number and becomes the upper bound.
         */
        static final int TRANSACTION_addScene = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_deleteScene = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_editScene = FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Lets queryLocalInterface hand this object back to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ISceneManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // In the same process, the Stub itself is returned and called directly; otherwise a
            // new Proxy wraps the remote binder.
            return iin instanceof ISceneManager ? (ISceneManager) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < TRANSACTION_addScene || code > TRANSACTION_editScene) {
                // Codes outside addScene..editScene go to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_addScene:
                    addScene(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_deleteScene:
                    // sceneId is read first, then commandId, matching Proxy's argument order.
                    deleteScene(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    // Only editScene remains here; its arguments share deleteScene's layout.
                    editScene(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
            }
        }

        private static class Proxy extends BinderProxy implements ISceneManager {
            Proxy(IBinder remote) {
                super(remote, DESCRIPTOR);
            }

            @Override
            public void addScene(String commandId) throws RemoteException {
                // addScene sends just the commandId; no scene id is involved.
                call(TRANSACTION_addScene, commandId).recycle();
            }

            @Override
            public void deleteScene(String sceneId, String commandId) throws RemoteException {
                call(TRANSACTION_deleteScene, sceneId, commandId).recycle();
            }

            @Override
            public void editScene(String sceneId, String commandId) throws RemoteException {
                call(TRANSACTION_editScene, sceneId, commandId).recycle();
            }
        }
    }
}
