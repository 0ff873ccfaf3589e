/*
 * Defines the transport contract for moving a command header and body between processes:
 * point-to-point send, broadcast, and a send that waits for a reply. Subclasses share the
 * transport ID, sender and receiver fields held here.
 */
package com.obbetia.framework.skysdk.ipc;

import com.obbetia.framework.skysdk.ipc.internal.ISender;
import com.obbetia.framework.skysdk.schema.SkyCmdByte;

/**
 * 实现不同进程间发送数据,包括进程内发送数据给别的窗口
 *
 *
 */
public abstract class SkyCmdTransporter {

    protected static final String SERVICE_BROADCAST_ACTION = "com.obbetia.elraro.servicebroadcast";
    // A signature permission: only apps signed as this one send and receive broadcast commands.
    protected static final String SERVICE_BROADCAST_PERMISSION = "com.obbetia.elraro.permission.SERVICE_BROADCAST";

	/**
	 * -1 means no ID is assigned yet, the same value as
	 * SkyCmdTransporterIPC.SKY_INVALID_TRANSPORTER_ID.
	 */
	protected int transporterID = -1;
	protected ISender sender;
	protected SkyCmdReceiver cmdReceiver;
	
	/**
	 * Callback for incoming commands, where from is the sender's transport ID; onReceiveSync
	 * returns the reply that sendWithAck waits for.
	 */
	public interface SkyCmdReceiver {
		void onReceive(int from,byte[] cmdheader, byte[] cmdbody);
		SkyCmdByte onReceiveSync(int from,byte[] cmdheader, byte[] cmdbody);
	}

	public SkyCmdTransporter() {

	}

	public SkyCmdTransporter(int id) {
		transporterID = id;
	}
	
	public void setTransporterID(int transporterID) {
		this.transporterID = transporterID;
	}
	
    public void setSender(ISender sender)
    {
    	this.sender = sender;
    }
    
    public void setReceiver(SkyCmdReceiver receiver)
    {
    	this.cmdReceiver = receiver;
    }

	public abstract void send(int target,byte[] cmdheader, byte[] cmdbody);
    
    public abstract void broadcast(byte[] cmdheader, byte[] cmdbody);

	public abstract SkyCmdByte sendWithAck(int target,byte[] cmdheader, byte[] cmdbody);
	
	public abstract void onDestroy();

	public abstract int getTransportId();

	
}
