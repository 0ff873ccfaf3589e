/*
 * Hand-written binder interface for the session service, with one call, getMySession. The Proxy
 * writes the interface token and makes a blocking transact. The Stub checks the token, calls the
 * implementation, and writes a no-exception marker and then the session. The Proxy reads them back
 * in that order.
 */
package veldatia.channel.iot.ss.session;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The channel's session service: this app's own session.
 */
public interface ISessionManagerService extends IInterface {

    Session getMySession() throws RemoteException;

    abstract class Stub extends Binder implements ISessionManagerService {
        private static final String DESCRIPTOR = "veldatia.channel.iot.ss.session.ISessionManagerService";
        /**
         * This is the only transaction code; every other code goes to Binder.onTransact.
         */
        static final int TRANSACTION_getMySession = FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ISessionManagerService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Same-process callers get the Stub itself and skip parceling; others get a Proxy.
            return iin instanceof ISessionManagerService ? (ISessionManagerService) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_getMySession) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the caller's token differs from DESCRIPTOR.
            data.enforceInterface(DESCRIPTOR);
            Session session = getMySession();
            reply.writeNoException();
            // writeTypedObject writes a presence marker first, so a null session reads back as
            // null.
            reply.writeTypedObject(session, 0);
            return true;
        }

        private static class Proxy implements ISessionManagerService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public Session getMySession() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a two-way call that waits for the reply.
                    mRemote.transact(TRANSACTION_getMySession, data, reply, 0);
                    reply.readException();
                    return reply.readTypedObject(Session.CREATOR);
                } finally {
                    // Both parcels go back to the pool even when transact or the read throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
