package com.sollera.aiotlib.common.base;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the library's hand-written binder interfaces: writes the interface token and the
 * arguments in order (String, int or boolean), makes a two-way call and checks the remote
 * exception. The caller reads any result from the returned reply and recycles it.
 */
public abstract class BinderProxy {
    private final IBinder mRemote;
    private final String mDescriptor;

    protected BinderProxy(IBinder remote, String descriptor) {
        mRemote = remote;
        mDescriptor = descriptor;
    }

    public IBinder asBinder() {
        return mRemote;
    }

    protected Parcel call(int code, Object... args) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(mDescriptor);
            for (Object arg : args) {
                if (arg instanceof Integer) {
                    data.writeInt((Integer) arg);
                } else if (arg instanceof Boolean) {
                    data.writeInt((Boolean) arg ? 1 : 0);
                } else if (arg instanceof IBinder) {
                    data.writeStrongBinder((IBinder) arg);
                } else {
                    data.writeString((String) arg);
                }
            }
            mRemote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } finally {
            data.recycle();
        }
    }
}
