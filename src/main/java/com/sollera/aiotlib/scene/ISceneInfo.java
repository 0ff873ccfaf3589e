/*
 * Binder interface with a single transaction that asks for the scene list under a commandId and
 * carries a string back in the reply.
 */
package com.sollera.aiotlib.scene;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.sollera.aiotlib.common.base.BinderProxy;

/**
 * Scene list requests; the list comes back through the push callback.
 */
public interface ISceneInfo extends IInterface {
    String getSceneList(String commandId) throws RemoteException;

    abstract class Stub extends Binder implements ISceneInfo {
        private static final String DESCRIPTOR = "com.sollera.aiotlib.scene.ISceneInfo";
        static final int TRANSACTION_getSceneList = FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ISceneInfo asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ISceneInfo ? (ISceneInfo) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // With only one code, the range check reduces to an equality test; a second method
            // would need the upper bound moved to its code.
            if (code < TRANSACTION_getSceneList || code > TRANSACTION_getSceneList) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                // The lone default case handles getSceneList. The result string follows the
                // no-exception marker and may be null, which writeString and readString carry
                // through.
                default: {
                    String result = getSceneList(data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
            }
        }

        private static class Proxy extends BinderProxy implements ISceneInfo {
            Proxy(IBinder remote) {
                super(remote, DESCRIPTOR);
            }

            @Override
            public String getSceneList(String commandId) throws RemoteException {
                // The reply is recycled in finally, whether or not reading succeeds.
                Parcel reply = call(TRANSACTION_getSceneList, commandId);
                try {
                    // Returns the string the stub wrote; SceneImpl discards this value and relies
                    // on the callback it registered.
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }
        }
    }
}
