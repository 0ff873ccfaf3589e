/*
 * Defines a Binder interface that carries a command as an integer id plus two byte arrays, in two
 * forms: one with no result and one returning bytes. Stub is the receiving side: it unmarshals
 * transactions and calls the implementer's methods. Proxy is the calling side: it marshals the
 * same fields in the same order and issues the transaction. asInterface chooses between a
 * same-process object and a Proxy, so field order and transaction codes must match on both sides.
 */
package com.obbetia.framework.skysdk.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICmdReceiver extends IInterface {
	public void onReceive(int telId, byte[] cmdUri, byte[] content)
			throws RemoteException;

	public byte[] onReceiveSync(int telId, byte[] cmdUri, byte[] content)
			throws RemoteException;

	public static abstract class Stub extends Binder implements ICmdReceiver {
		private static final String DESCRIPTOR = "com.obbetia.framework.skysdk.ipc.ICmdReceiver";
		
		/**
		 * Codes are offsets from FIRST_CALL_TRANSACTION; Proxy sends the same constants, so
		 * renumbering changes the wire protocol for both sides.
		 */
		static final int TRANSACTION_onReceive = (IBinder.FIRST_CALL_TRANSACTION + 0x00);
		static final int TRANSACTION_onReceiveSync = (IBinder.FIRST_CALL_TRANSACTION + 0x01);

		public Stub() {
			// Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface can
			// return it directly within the same process.
			this.attachInterface(this, DESCRIPTOR);
		}

		public static ICmdReceiver asInterface(IBinder obj) {
			if ((obj == null))
				return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// Returns the local object when the binder lives in this process, avoiding parceling;
			// otherwise wraps the binder in a Proxy.
			if (((iin != null) && (iin instanceof ICmdReceiver))) {
				return ((ICmdReceiver) iin);
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			switch (code) {
			// Answers descriptor queries so callers can check which interface the binder
			// implements.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			
			case TRANSACTION_onReceive: {
				// Rejects a parcel whose interface token does not match DESCRIPTOR, which Proxy
				// writes through writeInterfaceToken.
				data.enforceInterface(DESCRIPTOR);
				int telId = data.readInt();
				// Reads in the order Proxy wrote: the int first, then cmdUri, then content.
				byte[] cmdUri = data.createByteArray();
				byte[] content = data.createByteArray();
				this.onReceive(telId, cmdUri, content);
				reply.writeNoException();
				return true;
			}
			
			case TRANSACTION_onReceiveSync: {
				data.enforceInterface(DESCRIPTOR);
				int telId = data.readInt();
				byte[] cmdUri = data.createByteArray();
				byte[] content = data.createByteArray();
				byte[] result = this.onReceiveSync(telId, cmdUri, content);
				reply.writeNoException();
				// The result follows the exception header, and Proxy calls readException before
				// createByteArray, so this order must be kept.
				reply.writeByteArray(result);
				return true;
			}
			
			}
			// Unknown codes fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}
		
		private static class Proxy implements ICmdReceiver {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void onReceive(int telId, byte[] cmdUri, byte[] content)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(telId);
					_data.writeByteArray(cmdUri);
					_data.writeByteArray(content);
					// Flag 0 makes this a blocking call even though onReceive returns nothing;
					// readException rethrows exceptions thrown on the remote side.
					mRemote.transact(Stub.TRANSACTION_onReceive, _data, _reply, 0);
					_reply.readException();
				} finally {
					// Both parcels are recycled in finally, so they return to the pool even when
					// transact throws.
					_reply.recycle();
					_data.recycle();
				}
			}
			
			@Override
			public byte[] onReceiveSync(int telId, byte[] cmdUri, byte[] content)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(telId);
					_data.writeByteArray(cmdUri);
					_data.writeByteArray(content);
					mRemote.transact(Stub.TRANSACTION_onReceiveSync, _data, _reply, 0);
					_reply.readException();
					byte[] bs = _reply.createByteArray();
					return bs;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}

}
