/*
 * Binder interface for two family read calls, split into the usual AIDL pair. Stub is subclassed
 * on the service side to receive transactions. Proxy is used on the client side to marshal calls
 * into Parcels. Both sides must use the same descriptor string, the same transaction codes and the
 * same argument order, and enforceInterface rejects parcels whose token differs. asInterface
 * returns the local object when caller and service share a process, and a Proxy otherwise. A
 * process-wide fallback implementation can be installed once; the Proxy uses it when transact
 * reports that the remote side did not handle the code.
 */
package com.sollera.aiotlib.family;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IFamilyInfo extends IInterface {
    String getFamilyList(String commandId) throws RemoteException;

    String getFamilyStatusData(String familyId, String commandId) throws RemoteException;

    abstract class Stub extends Binder implements IFamilyInfo {
        /**
         * Interface token that Proxy writes and onTransact checks. Client and service must agree
         * on it exactly.
         */
        private static final String DESCRIPTOR = "com.sollera.aiotlib.family.IFamilyInfo";
        /**
         * Codes start at 1, the value of IBinder.FIRST_CALL_TRANSACTION. Renumbering them breaks
         * any peer built with the other numbering.
         */
        static final int TRANSACTION_getFamilyList = 1;
        static final int TRANSACTION_getFamilyStatusData = 2;

        /**
         * attachInterface lets queryLocalInterface on this binder return this object, which is how
         * asInterface skips the Proxy in-process.
         */
        public Stub() {
            this.attachInterface(this, "com.sollera.aiotlib.family.IFamilyInfo");
        }

        /**
         * A null binder gives null, a same-process binder is cast directly, and any other binder
         * is wrapped in a new Proxy.
         */
        public static IFamilyInfo asInterface(IBinder obj) {
            if(obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.sollera.aiotlib.family.IFamilyInfo");
                return iin != null && iin instanceof IFamilyInfo?(IFamilyInfo)iin:new Stub.Proxy(obj);
            }
        }

        /**
         * Arguments are read in the order Proxy wrote them. writeNoException precedes the result,
         * so the Proxy's readException passes before it reads the string.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case TRANSACTION_getFamilyList:
                    data.enforceInterface("com.sollera.aiotlib.family.IFamilyInfo");
                    String familyList = this.getFamilyList(data.readString());
                    reply.writeNoException();
                    reply.writeString(familyList);
                    return true;
                case TRANSACTION_getFamilyStatusData:
                    data.enforceInterface("com.sollera.aiotlib.family.IFamilyInfo");
                    String familyId = data.readString();
                    // familyId is read before commandId, matching the write order in
                    // Proxy.getFamilyStatusData.
                    String commandId = data.readString();
                    String familyStatusData = this.getFamilyStatusData(familyId, commandId);
                    reply.writeNoException();
                    reply.writeString(familyStatusData);
                    return true;
                // Answers the framework's descriptor query with the interface token.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.sollera.aiotlib.family.IFamilyInfo");
                    return true;
                default:
                    // Unknown codes go to Binder's default handling, which returns false for codes
                    // it does not know.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Only the first non-null implementation is accepted. Later calls, and any call with null,
         * return false and change nothing.
         */
        public static boolean setDefaultImpl(IFamilyInfo impl) {
            if(Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IFamilyInfo getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IFamilyInfo {
            /**
             * Static, so one fallback is shared by every Proxy of this interface in the process.
             */
            public static IFamilyInfo sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getFamilyList(String commandId) throws RemoteException {
                // Both parcels come from the framework pool and are recycled in finally on every
                // path, including the early fallback return.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken("com.sollera.aiotlib.family.IFamilyInfo");
                    _data.writeString(commandId);
                    // Flag 0 makes this a blocking call that waits for the reply parcel.
                    boolean _status = this.mRemote.transact(TRANSACTION_getFamilyList, _data, _reply, 0);
                    // The fallback runs only when transact returns false and a default is
                    // installed. Otherwise readException rethrows any exception the service wrote.
                    if(!_status && Stub.getDefaultImpl() != null) {
                        _result = Stub.getDefaultImpl().getFamilyList(commandId);
                        return _result;
                    }

                    _reply.readException();
                    // Returns whatever string the service wrote, which may be null.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public String getFamilyStatusData(String familyId, String commandId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken("com.sollera.aiotlib.family.IFamilyInfo");
                    _data.writeString(familyId);
                    _data.writeString(commandId);
                    boolean _status = this.mRemote.transact(TRANSACTION_getFamilyStatusData, _data, _reply, 0);
                    if(!_status && Stub.getDefaultImpl() != null) {
                        _result = Stub.getDefaultImpl().getFamilyStatusData(familyId, commandId);
                        return _result;
                    }

                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public String getInterfaceDescriptor() {
                return "com.sollera.aiotlib.family.IFamilyInfo";
            }
        }
    }

    /**
     * No-op implementation returning null for both calls and for asBinder. It is suitable for
     * setDefaultImpl.
     */
    class Default implements IFamilyInfo {
        public String getFamilyList(String commandId) throws RemoteException {
            return null;
        }

        public String getFamilyStatusData(String familyId, String commandId) throws RemoteException {
            return null;
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
