/*
 * Binder IPC contract through which a client gets four sub-service interfaces (session manager, IM
 * channel, stream channel, device manager) plus a raw IBinder looked up by a string. Each getter
 * is one transaction: Proxy writes the interface token and, for getBinder, the string;
 * Stub.onTransact enforces the token, calls the matching method on the implementation and writes
 * the result as a strong binder, which may be null. Proxy then wraps each returned binder through
 * the sub-interface's own Stub.asInterface, so those interfaces keep their own descriptors.
 * asInterface returns the local implementation within one process and a Proxy across processes.
 */
package veldatia.channel.iot.ss;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import veldatia.channel.iot.ss.channel.im.IIMChannelService;
import veldatia.channel.iot.ss.channel.stream.IStreamChannelService;
import veldatia.channel.iot.ss.device.IDeviceManagerService;
import veldatia.channel.iot.ss.session.ISessionManagerService;

public interface ISSChannelService extends IInterface {

    ISessionManagerService getSessionManager() throws RemoteException;

    IIMChannelService getIMChannel() throws RemoteException;

    IStreamChannelService getStreamChannel() throws RemoteException;

    IDeviceManagerService getDeviceManager() throws RemoteException;

    IBinder getBinder(String name) throws RemoteException;

    public static abstract class Stub extends Binder implements ISSChannelService {

        /**
         * Written by Proxy as the interface token, checked by enforceInterface in onTransact and
         * used as the key for queryLocalInterface, so both ends need the identical string.
         */
        private static final java.lang.String DESCRIPTOR = "veldatia.channel.iot.ss.ISSChannelService";

        /**
         * Codes are consecutive offsets 0 to 4 from FIRST_CALL_TRANSACTION; Proxy and onTransact
         * must share this numbering, so inserting or reordering one shifts every later call.
         */
        static final int TRANSACTION_getSessionManager = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getIMChannel = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getStreamChannel = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getDeviceManager = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getBinder = (IBinder.FIRST_CALL_TRANSACTION + 4);

        /**
         * Registers this object under DESCRIPTOR so that queryLocalInterface finds it for callers
         * in the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object when queryLocalInterface finds one
         * implementing this interface, and otherwise a new Proxy that marshals each call.
         */
        public static ISSChannelService asInterface(IBinder iBinder) {
            if (iBinder == null)
                return null;

            android.os.IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof ISSChannelService) {
                return (ISSChannelService) iInterface;
            }

            return new ISSChannelService.Stub.Proxy(iBinder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query; no interface token is read for it.
                case IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getSessionManager: {
                    // Rejects a request whose interface token is not DESCRIPTOR before any service
                    // method runs.
                    data.enforceInterface(DESCRIPTOR);
                    ISessionManagerService sessionManager = this.getSessionManager();
                    // writeNoException has to come before the payload because Proxy calls
                    // readException first and only then reads the binder.
                    reply.writeNoException();
                    // A null sub-service is sent as a null binder rather than causing a failure.
                    reply.writeStrongBinder(sessionManager != null ? sessionManager.asBinder() : null);
                    return true;
                }
                case TRANSACTION_getIMChannel: {
                    data.enforceInterface(DESCRIPTOR);
                    IIMChannelService imChannel = this.getIMChannel();
                    reply.writeNoException();
                    reply.writeStrongBinder(imChannel != null ? imChannel.asBinder() : null);
                    return true;
                }
                case TRANSACTION_getStreamChannel: {
                    data.enforceInterface(DESCRIPTOR);
                    IStreamChannelService streamChannel = this.getStreamChannel();
                    reply.writeNoException();
                    reply.writeStrongBinder(streamChannel != null ? streamChannel.asBinder() : null);
                    return true;
                }
                case TRANSACTION_getDeviceManager: {
                    data.enforceInterface(DESCRIPTOR);
                    IDeviceManagerService deviceManager = this.getDeviceManager();
                    reply.writeNoException();
                    reply.writeStrongBinder(deviceManager != null ? deviceManager.asBinder() : null);
                    return true;
                }
                case TRANSACTION_getBinder: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the string that Proxy.getBinder writes right after the token.
                    String port = data.readString();
                    IBinder binder = this.getBinder(port);
                    reply.writeNoException();
                    // Sent back as a raw binder with no interface wrapping, leaving the caller to
                    // decide which interface to apply.
                    reply.writeStrongBinder(binder);
                    return true;
                }
            }

            // Codes not matched above go to Binder.onTransact, which returns false for codes it
            // does not handle.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Client side used across processes; it holds the remote binder and turns each method into
         * one transact call with flags 0, a two-way call that blocks the caller until the service
         * replies.
         */
        private static class Proxy implements ISSChannelService {

            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public ISessionManagerService getSessionManager() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                ISessionManagerService sessionManager;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getSessionManager, data, reply, 0);
                    // Throws the exception recorded by the service side, if any, before the binder
                    // is read.
                    reply.readException();
                    IBinder iBinder = reply.readStrongBinder();
                    // Converts the raw binder through the session manager interface's own Stub,
                    // not this interface's.
                    sessionManager = ISessionManagerService.Stub.asInterface(iBinder);
                } finally {
                    // Recycled in finally so both parcels are released even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }

                return sessionManager;
            }

            @Override
            public IIMChannelService getIMChannel() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                IIMChannelService imChannelService;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getIMChannel, data, reply, 0);
                    reply.readException();
                    IBinder iBinder = reply.readStrongBinder();
                    imChannelService = IIMChannelService.Stub.asInterface(iBinder);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return imChannelService;
            }

            @Override
            public IStreamChannelService getStreamChannel() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                IStreamChannelService streamChannelService;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getStreamChannel, data, reply, 0);
                    reply.readException();
                    IBinder iBinder = reply.readStrongBinder();
                    // Same steps as getSessionManager; only the transaction code and the
                    // asInterface used for wrapping differ.
                    streamChannelService = IStreamChannelService.Stub.asInterface(iBinder);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return streamChannelService;
            }

            @Override
            public IDeviceManagerService getDeviceManager() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                IDeviceManagerService deviceManagerService;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getDeviceManager, data, reply, 0);
                    reply.readException();
                    IBinder iBinder = reply.readStrongBinder();
                    deviceManagerService = IDeviceManagerService.Stub.asInterface(iBinder);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return deviceManagerService;
            }

            @Override
            public IBinder getBinder(String port) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                IBinder iBinder;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Token first, then the string, matching the order of reads in the getBinder
                    // case of onTransact.
                    data.writeString(port);
                    mRemote.transact(TRANSACTION_getBinder, data, reply, 0);
                    reply.readException();
                    // Returned as is, possibly null, with no interface wrapping.
                    iBinder = reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return iBinder;
            }

            /**
             * Returns the same token this proxy writes at the start of every request.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }
}
