/*
 * Binder IPC contract with one call that sends a ccode string and gets back a ParcelableBinder or
 * null. Stub is the receiving side: onTransact checks the interface token, reads the string, calls
 * open and writes the result. Proxy is the calling side and writes and reads the same fields in
 * the same order, so the descriptor, the transaction code and the field order must match on both
 * ends. asInterface hands back the local object when caller and service share a process, and a
 * Proxy otherwise.
 */
package veldatia.channel.iot.ss;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import veldatia.channel.iot.utils.ipc.ParcelableBinder;

public interface IMainService extends IInterface {

    public ParcelableBinder open(String ccode) throws RemoteException;

    public static abstract class Stub extends Binder implements IMainService {
        private static final java.lang.String DESCRIPTOR = "veldatia.channel.iot.ss.IMainService";
        /**
         * Proxy.open sends this code and onTransact dispatches on it, so both must keep the same
         * value.
         */
        static final int TRANSACTION_open = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IMainService asInterface(IBinder iBinder) {
            if (iBinder == null)
                return null;

            android.os.IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IMainService) {
                return (IMainService) iInterface;
            }

            return new IMainService.Stub.Proxy(iBinder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_open:
                    // Rejects a request whose interface token is not DESCRIPTOR before open runs.
                    data.enforceInterface(DESCRIPTOR);
                    String ccode = data.readString();
                    ParcelableBinder result = this.open(ccode);
                    reply.writeNoException();
                    // An int flag of 1 or 0 goes before the object so that a null result can be
                    // sent; Proxy.open reads this flag before deciding whether to call CREATOR.
                    if(result != null){
                        reply.writeInt(1);
                        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }else{
                        reply.writeInt(0);
                    }
                    return true;
            }

            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IMainService{

            private IBinder mRemote;
            Proxy(IBinder iBinder){
                mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public ParcelableBinder open(String ccode) throws RemoteException{
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                ParcelableBinder result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(ccode);

                    mRemote.transact(TRANSACTION_open, data, reply, 0);
                    // Throws here if the service side wrote an exception into the reply instead of
                    // writeNoException.
                    reply.readException();
                    if (0 != reply.readInt()){
                        result = ParcelableBinder.CREATOR.createFromParcel(reply);
                    }else {
                        result = null;
                    }
                }finally {
                    // Both parcels are recycled in finally so they are released even when transact
                    // or readException throws.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }
}
