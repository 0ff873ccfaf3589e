/*
 * Defines the hub's six binder calls and both ends of them: Stub unpacks an incoming transaction
 * by its code and calls the hub's implementation, and Proxy packs a client's call into a Parcel
 * and sends it through the remote binder. Each side must write and read the arguments in the same
 * order: transport ids and package as int and string, then the command header and body as byte
 * arrays. Only getTransportID, getTargetTransportID and sendWithAck send a value back in the
 * reply.
 */
package com.obbetia.framework.skysdk.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the IPC hub, the system service that hands out transport ids and passes
 * commands between the receivers registered with it, addressed by package.
 */
public interface IIPCConnector extends IInterface {
	public int getTransportID() throws RemoteException;

	public int getTargetTransportID(String pkg) throws RemoteException;

	public void addReceiver(int transportId, String pkg, ICmdReceiver receiver) throws RemoteException;

	public void removeReceiver(int transportId) throws RemoteException;

	public void send(int from, int target, byte[] cmdheader, byte[] cmdbody) throws RemoteException;

	public byte[] sendWithAck(int from, int target, byte[] cmdheader, byte[] cmdbody) throws RemoteException;

	/**
	 * Base for the hub's implementation; a subclass supplies the six calls and receives them
	 * through onTransact.
	 */
	public static abstract class Stub extends Binder implements IIPCConnector {
		private static final String DESCRIPTOR = "com.obbetia.framework.skysdk.ipc.IIPCConnector";

		/**
		 * The codes are consecutive from FIRST_CALL_TRANSACTION, so onTransact's range check
		 * depends on getTransportID being the first and sendWithAck the last.
		 */
		static final int TRANSACTION_getTransportID = (IBinder.FIRST_CALL_TRANSACTION + 0x00);
		static final int TRANSACTION_getTargetTransportID = (IBinder.FIRST_CALL_TRANSACTION + 0x01);
		static final int TRANSACTION_addReceiver = (IBinder.FIRST_CALL_TRANSACTION + 0x02);
		static final int TRANSACTION_removeReceiver = (IBinder.FIRST_CALL_TRANSACTION + 0x03);
		static final int TRANSACTION_send = (IBinder.FIRST_CALL_TRANSACTION + 0x04);
		static final int TRANSACTION_sendWithAck = (IBinder.FIRST_CALL_TRANSACTION + 0x05);

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns the local object itself when the binder lives in this process, so no Parcel is
		 * used; a binder from another process is wrapped in a Proxy; null gives null.
		 */
		public static IIPCConnector asInterface(IBinder obj) {
			if ((obj == null))
				return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IIPCConnector))) {
				return ((IIPCConnector) iin);
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// INTERFACE_TRANSACTION asks which interface the binder implements; the answer is the
			// descriptor, which is also the token that enforceInterface checks.
			if (code == INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			// Codes outside the six calls go to Binder's default handling and are not read as
			// arguments.
			if (code < TRANSACTION_getTransportID || code > TRANSACTION_sendWithAck) {
				return super.onTransact(code, data, reply, flags);
			}
			// Checks the interface token that Proxy.request writes at the start of every request.
			data.enforceInterface(DESCRIPTOR);
			switch (code) {
			case TRANSACTION_getTransportID: {
				int id = this.getTransportID();
				reply.writeNoException();
				reply.writeInt(id);
				return true;
			}
			case TRANSACTION_getTargetTransportID: {
				int id = this.getTargetTransportID(data.readString());
				reply.writeNoException();
				reply.writeInt(id);
				return true;
			}
			case TRANSACTION_addReceiver: {
				int id = data.readInt();
				String pkg = data.readString();
				this.addReceiver(id, pkg, ICmdReceiver.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_removeReceiver: {
				this.removeReceiver(data.readInt());
				reply.writeNoException();
				return true;
			}
			// After the range check only send and sendWithAck are left; both read from, target,
			// header and body in the order that Proxy.transfer writes them.
			default: {
				int from = data.readInt();
				int target = data.readInt();
				byte[] cmdheader = data.createByteArray();
				byte[] cmdbody = data.createByteArray();
				if (code == TRANSACTION_send) {
					this.send(from, target, cmdheader, cmdbody);
					reply.writeNoException();
				} else {
					byte[] result = this.sendWithAck(from, target, cmdheader, cmdbody);
					reply.writeNoException();
					// Only sendWithAck writes a result, and Proxy.transfer reads it only for that
					// code.
					reply.writeByteArray(result);
				}
				return true;
			}
			}
		}

		/**
		 * Client side for a hub in another process: each call builds a request, runs one two-way
		 * transaction and recycles both Parcels in finally, including when the call throws.
		 */
		private static class Proxy implements IIPCConnector {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			/**
			 * Runs one transaction: write fills the request after the interface token, and the reply
			 * is returned for reading once no exception came back. The caller recycles both.
			 */
			private Parcel call(int code, Parcel data, Parcel reply) throws RemoteException {
				// Flags 0 make this a two-way call, so the reply has been filled in when transact
				// returns; readException rethrows any exception the hub wrote in place of a
				// result.
				mRemote.transact(code, data, reply, 0);
				reply.readException();
				return reply;
			}

			private Parcel request() {
				Parcel data = Parcel.obtain();
				data.writeInterfaceToken(DESCRIPTOR);
				return data;
			}

			@Override
			public int getTransportID() throws RemoteException {
				Parcel data = request(), reply = Parcel.obtain();
				try {
					return call(Stub.TRANSACTION_getTransportID, data, reply).readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int getTargetTransportID(String pkg) throws RemoteException {
				Parcel data = request(), reply = Parcel.obtain();
				try {
					data.writeString(pkg);
					return call(Stub.TRANSACTION_getTargetTransportID, data, reply).readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void addReceiver(int transportId, String pkg, ICmdReceiver receiver) throws RemoteException {
				Parcel data = request(), reply = Parcel.obtain();
				try {
					data.writeInt(transportId);
					data.writeString(pkg);
					// The receiver goes across as its binder so the hub can call back into this
					// process; a null receiver is sent as a null binder.
					data.writeStrongBinder(receiver != null ? receiver.asBinder() : null);
					call(Stub.TRANSACTION_addReceiver, data, reply);
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void removeReceiver(int transportId) throws RemoteException {
				Parcel data = request(), reply = Parcel.obtain();
				try {
					data.writeInt(transportId);
					call(Stub.TRANSACTION_removeReceiver, data, reply);
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void send(int from, int target, byte[] cmdheader, byte[] cmdbody) throws RemoteException {
				transfer(Stub.TRANSACTION_send, from, target, cmdheader, cmdbody);
			}

			@Override
			public byte[] sendWithAck(int from, int target, byte[] cmdheader, byte[] cmdbody) throws RemoteException {
				return transfer(Stub.TRANSACTION_sendWithAck, from, target, cmdheader, cmdbody);
			}

			private byte[] transfer(int code, int from, int target, byte[] cmdheader, byte[] cmdbody) throws RemoteException {
				Parcel data = request(), reply = Parcel.obtain();
				try {
					data.writeInt(from);
					data.writeInt(target);
					data.writeByteArray(cmdheader);
					data.writeByteArray(cmdbody);
					call(code, data, reply);
					// A send reply carries nothing after the exception header, so null is returned
					// for it.
					return code == Stub.TRANSACTION_sendWithAck ? reply.createByteArray() : null;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
