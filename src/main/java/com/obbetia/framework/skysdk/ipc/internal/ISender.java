package com.obbetia.framework.skysdk.ipc.internal;

import android.os.RemoteException;

/**
 * Carries marshalled commands to another transport id.
 */
public interface ISender {
	boolean canSend();

	void send(int target, byte[] cmdheader, byte[] cmdbody) throws RemoteException;

	byte[] sendWithAck(int target, byte[] cmdheader, byte[] cmdbody) throws RemoteException;
}
