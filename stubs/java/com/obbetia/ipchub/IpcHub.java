package com.obbetia.ipchub;

import android.os.RemoteException;

import com.obbetia.framework.skysdk.ipc.ICmdReceiver;
import com.obbetia.framework.skysdk.ipc.IIPCConnector;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the IPC hub, a system service of another APK on the TV that every process binds
 * (SkyIpcBindHelper). Plain: it hands out transport ids and passes each command to the receiver
 * registered under the target id, telling it the sender's id; a package maps to the id it was
 * last registered with.
 */
public class IpcHub extends IIPCConnector.Stub {
	private final AtomicInteger nextId = new AtomicInteger(1);
	private final Map<Integer, ICmdReceiver> receivers = new ConcurrentHashMap<Integer, ICmdReceiver>();
	private final Map<String, Integer> packages = new ConcurrentHashMap<String, Integer>();

	@Override
	public int getTransportID() {
		return nextId.getAndIncrement();
	}

	@Override
	public int getTargetTransportID(String pkg) {
		Integer id = packages.get(pkg);
		return id == null ? -1 : id;
	}

	@Override
	public void addReceiver(int transportId, String pkg, ICmdReceiver receiver) {
		receivers.put(transportId, receiver);
		packages.put(pkg, transportId);
	}

	@Override
	public void removeReceiver(int transportId) {
		receivers.remove(transportId);
		packages.values().remove(transportId);
	}

	@Override
	public void send(int from, int target, byte[] cmdheader, byte[] cmdbody) throws RemoteException {
		ICmdReceiver receiver = receivers.get(target);
		if (receiver != null) {
			receiver.onReceive(from, cmdheader, cmdbody);
		}
	}

	@Override
	public byte[] sendWithAck(int from, int target, byte[] cmdheader, byte[] cmdbody) throws RemoteException {
		ICmdReceiver receiver = receivers.get(target);
		return receiver == null ? new byte[0] : receiver.onReceiveSync(from, cmdheader, cmdbody);
	}
}
