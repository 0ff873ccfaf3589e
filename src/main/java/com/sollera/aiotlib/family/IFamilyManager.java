/*
 * Binder interface for the four family write operations, built as the usual AIDL pair. Stub is
 * subclassed by the service to unpack transactions. Proxy is used by clients to pack them. All
 * four calls return nothing: the service replies only with a no-exception marker, and the client
 * reads that marker to surface remote exceptions. Client and service must agree on the descriptor
 * string, the four transaction codes, and the argument order of familyId followed by commandId. A
 * process-wide fallback implementation, installable once, is called by the Proxy when transact
 * reports the code was not handled.
 */
package com.sollera.aiotlib.family;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IFamilyManager extends IInterface {
    void setCurrentFamily(String familyId, String commandId) throws RemoteException;

    void addFamily(String commandId) throws RemoteException;

    void editFamily(String familyId, String commandId) throws RemoteException;

    void deleteFamily(String familyId, String commandId) throws RemoteException;

    abstract class Stub extends Binder implements IFamilyManager {
        /**
         * Interface token that Proxy writes and onTransact checks. Both peers must use the same
         * value.
         */
        private static final String DESCRIPTOR = "com.sollera.aiotlib.family.IFamilyManager";
        /**
         * Codes 1 to 4 must match on both sides. Inserting or reordering an operation shifts codes
         * and breaks peers built with the old numbering.
         */
        static final int TRANSACTION_setCurrentFamily = 1;
        static final int TRANSACTION_addFamily = 2;
        static final int TRANSACTION_editFamily = 3;
        static final int TRANSACTION_deleteFamily = 4;

        /**
         * Registering this object as the local interface lets asInterface return it directly in
         * the same process.
         */
        public Stub() {
            this.attachInterface(this, "com.sollera.aiotlib.family.IFamilyManager");
        }

        /**
         * Returns null for a null binder, the Stub itself in-process, and a new Proxy for a remote
         * binder.
         */
        public static IFamilyManager asInterface(IBinder obj) {
            if(obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.sollera.aiotlib.family.IFamilyManager");
                return iin != null && iin instanceof IFamilyManager?(IFamilyManager)iin:new Stub.Proxy(obj);
            }
        }

        /**
         * Each case reads arguments in the order the Proxy wrote them, calls the service method,
         * then writes the no-exception marker. No result follows, because every operation is void.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                // Braces give each case its own scope, so familyId and commandId can be declared
                // again in later cases.
                case TRANSACTION_setCurrentFamily: {
                    data.enforceInterface("com.sollera.aiotlib.family.IFamilyManager");
                    String familyId = data.readString();
                    String commandId = data.readString();
                    this.setCurrentFamily(familyId, commandId);
                    reply.writeNoException();
                    return true;
                }
                // addFamily carries only a commandId, so this case reads a single string.
                case TRANSACTION_addFamily: {
                    data.enforceInterface("com.sollera.aiotlib.family.IFamilyManager");
                    String commandId = data.readString();
                    this.addFamily(commandId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_editFamily: {
                    data.enforceInterface("com.sollera.aiotlib.family.IFamilyManager");
                    String familyId = data.readString();
                    String commandId = data.readString();
                    this.editFamily(familyId, commandId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_deleteFamily: {
                    data.enforceInterface("com.sollera.aiotlib.family.IFamilyManager");
                    String familyId = data.readString();
                    String commandId = data.readString();
                    this.deleteFamily(familyId, commandId);
                    reply.writeNoException();
                    return true;
                }
                // Answers the framework's descriptor query with the interface token.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.sollera.aiotlib.family.IFamilyManager");
                    return true;
                default:
                    // Unrecognised codes fall through to Binder's default handling, which makes
                    // the client's transact return false.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Accepts only the first non-null implementation. It returns false if one is already set
         * or impl is null.
         */
        public static boolean setDefaultImpl(IFamilyManager impl) {
            if(Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IFamilyManager getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IFamilyManager {
            /**
             * Static and shared by every Proxy of this interface in the process.
             */
            public static IFamilyManager sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void setCurrentFamily(String familyId, String commandId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                // Parcels come from the framework pool. finally recycles both on every path,
                // including after the fallback call.
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.sollera.aiotlib.family.IFamilyManager");
                    _data.writeString(familyId);
                    _data.writeString(commandId);
                    // Flag 0 makes the call synchronous, so the client waits for the service to
                    // finish the operation.
                    boolean _status = this.mRemote.transact(TRANSACTION_setCurrentFamily, _data, _reply, 0);
                    // This is the inverse of the IFamilyInfo check, with the same effect. A
                    // handled transaction, or no fallback, leads to readException, which rethrows
                    // any remote exception. Only an unhandled code with a fallback installed calls
                    // the default.
                    if(_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().setCurrentFamily(familyId, commandId);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void addFamily(String commandId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.sollera.aiotlib.family.IFamilyManager");
                    _data.writeString(commandId);
                    // Only commandId is packed, matching the single read in onTransact.
                    boolean _status = this.mRemote.transact(TRANSACTION_addFamily, _data, _reply, 0);
                    if(_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().addFamily(commandId);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void editFamily(String familyId, String commandId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.sollera.aiotlib.family.IFamilyManager");
                    _data.writeString(familyId);
                    _data.writeString(commandId);
                    // The argument order familyId then commandId must match the reads in the
                    // editFamily case.
                    boolean _status = this.mRemote.transact(TRANSACTION_editFamily, _data, _reply, 0);
                    if(_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().editFamily(familyId, commandId);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void deleteFamily(String familyId, String commandId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.sollera.aiotlib.family.IFamilyManager");
                    _data.writeString(familyId);
                    _data.writeString(commandId);
                    // The argument order familyId then commandId must match the reads in the
                    // deleteFamily case.
                    boolean _status = this.mRemote.transact(TRANSACTION_deleteFamily, _data, _reply, 0);
                    if(_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().deleteFamily(familyId, commandId);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public String getInterfaceDescriptor() {
                return "com.sollera.aiotlib.family.IFamilyManager";
            }
        }
    }

    /**
     * Implementation whose four operations do nothing and whose asBinder returns null. It is
     * suitable as a fallback for setDefaultImpl.
     */
    class Default implements IFamilyManager {
        public void setCurrentFamily(String familyId, String commandId) throws RemoteException {
        }

        public void addFamily(String commandId) throws RemoteException {
        }

        public void editFamily(String familyId, String commandId) throws RemoteException {
        }

        public void deleteFamily(String familyId, String commandId) throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
