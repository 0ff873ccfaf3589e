/*
 * Sends commands through the hub under this process's transport id. addReceiver records the id
 * once the hub has accepted the receiver, and send and sendWithAck then use it as the sender;
 * canSend is true only while both the hub and an id are present. Dropping the hub with
 * setIpcService(null) clears the id, so a receiver must be added again after reconnecting.
 */
package com.obbetia.framework.skysdk.ipc.internal;

import android.os.RemoteException;

import com.obbetia.framework.skysdk.ipc.ICmdReceiver;
import com.obbetia.framework.skysdk.ipc.IIPCConnector;

/**
 * Sends through the IPC hub. Commands leave under the transport id this process registered its
 * receiver with, so replies find their way back.
 */
public class SkyIpcSender implements ISender {
	private volatile IIPCConnector ipcService;
	/**
	 * -1 means no receiver has been registered through the current hub.
	 */
	private volatile int transportId = -1;

	public void setIpcService(IIPCConnector service) {
		ipcService = service;
		if (service == null) {
			// A new non-null hub keeps the old id; only losing the hub resets it.
			transportId = -1;
		}
	}

	public boolean isIpcConnected() {
		return ipcService != null;
	}

	private IIPCConnector service() throws RemoteException {
		// Reads the volatile field once, so a hub set to null by another thread cannot be lost
		// between the check and the call.
		IIPCConnector service = ipcService;
		if (service == null) {
			throw new RemoteException("ipc hub not connected");
		}
		return service;
	}

	public int getTargetTransportID(String pkg) throws RemoteException {
		return service().getTargetTransportID(pkg);
	}

	public void addReceiver(int tid, String pkg, ICmdReceiver receiver) throws RemoteException {
		service().addReceiver(tid, pkg, receiver);
		// Set only after the hub call returns, so a failed registration leaves the previous id in
		// place.
		transportId = tid;
	}

	public void removeReceiver(int tid) throws RemoteException {
		// Does not reset transportId, so canSend can stay true after the receiver has been
		// removed.
		service().removeReceiver(tid);
	}

	@Override
	public boolean canSend() {
		return ipcService != null && transportId != -1;
	}

	@Override
	public void send(int target, byte[] cmdheader, byte[] cmdbody) throws RemoteException {
		service().send(transportId, target, cmdheader, cmdbody);
	}

	@Override
	public byte[] sendWithAck(int target, byte[] cmdheader, byte[] cmdbody) throws RemoteException {
		return service().sendWithAck(transportId, target, cmdheader, cmdbody);
	}
}
