/*
 * Binder interface for running a scene and clearing its new mark, with each request tagged by a
 * commandId. Proxy turns a call into a numbered transaction, and Stub.onTransact reads the strings
 * back in the same order and calls the abstract methods. controlScene is the only method here
 * whose result travels back in the reply.
 */
package com.sollera.aiotlib.scene;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.sollera.aiotlib.common.base.BinderProxy;

/**
 * Running a scene and clearing its new mark.
 */
public interface ISceneControl extends IInterface {
    boolean controlScene(String operate, String sceneId, String commandId) throws RemoteException;

    void cancelNewSceneMark(String sceneId, String commandId) throws RemoteException;

    abstract class Stub extends Binder implements ISceneControl {
        private static final String DESCRIPTOR = "com.sollera.aiotlib.scene.ISceneControl";
        /**
         * Two consecutive codes; the range check in onTransact assumes them.
         */
        static final int TRANSACTION_controlScene = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_cancelNewSceneMark = FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ISceneControl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ISceneControl ? (ISceneControl) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Other codes go to Binder's default handling.
            if (code < TRANSACTION_controlScene || code > TRANSACTION_cancelNewSceneMark) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_controlScene: {
                    // Strings are read as operate, sceneId, commandId, matching Proxy's write
                    // order.
                    boolean result = controlScene(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    // The boolean goes back as an int after the no-exception marker: 1 for true, 0
                    // for false.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                default:
                    // cancelNewSceneMark is the only code left after the range check; it reads
                    // sceneId, then commandId.
                    cancelNewSceneMark(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
            }
        }

        private static class Proxy extends BinderProxy implements ISceneControl {
            Proxy(IBinder remote) {
                super(remote, DESCRIPTOR);
            }

            @Override
            public boolean controlScene(String operate, String sceneId, String commandId) throws RemoteException {
                Parcel reply = call(TRANSACTION_controlScene, operate, sceneId, commandId);
                try {
                    // Reads the int the stub wrote, where any non-zero value counts as true;
                    // finally recycles the reply even if reading throws.
                    return 0 != reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void cancelNewSceneMark(String sceneId, String commandId) throws RemoteException {
                // Nothing comes back, so the reply is recycled at once.
                call(TRANSACTION_cancelNewSceneMark, sceneId, commandId).recycle();
            }
        }
    }
}
