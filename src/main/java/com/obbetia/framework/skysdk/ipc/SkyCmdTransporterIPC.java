/*
 * Sends direct commands through the connector service and broadcasts through system broadcasts,
 * and delivers incoming commands of both kinds to one SkyCmdReceiver. getInstance keeps a single
 * instance, whose constructor creates the binder stub handed to the service and registers the
 * broadcast receiver. setReceiver stores the callback in the shared cmdReceiver field, which both
 * the stub and the broadcast receiver read.
 */
package com.obbetia.framework.skysdk.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.RemoteException;

import com.obbetia.framework.skysdk.schema.ParcelableUtil;
import com.obbetia.framework.skysdk.schema.SkyCmdByte;

/**
 * 实现不同进程间发送数据,包括进程内发送数据给别的窗口
 *
 *
 */
public class SkyCmdTransporterIPC extends SkyCmdTransporter {

	private static SkyCmdTransporterIPC theInstance;
	private SkyCmdIPCReceiver ipcReceiver;
	public static final int SKY_INVALID_TRANSPORTER_ID = -1;
	/**
	 * Static so onDestroy can unregister the receiver that the constructor registered.
	 */
	private static SkyBoardcastCmdReceiver BCReceiver;


/**
 * Inner class, so it reads the enclosing transporter's cmdReceiver. Intents without a header are
 * dropped, a missing body becomes an empty array, and a missing source reads as -1.
 */
class SkyBoardcastCmdReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		int source = intent.getIntExtra("source", -1);
		byte[] cmdheader = intent.getByteArrayExtra("cmdheader");
		byte[] cmdbody = intent.getByteArrayExtra("cmdbody");
		if (cmdheader != null && cmdheader.length > 0) {
			if (cmdbody == null) {
				cmdbody = new byte[0];
			}
			if (cmdReceiver != null) {
				cmdReceiver.onReceive(source,cmdheader,cmdbody);
			}
		}
	}
	
}
    
	/**
	 *传送指令给不同进程
	 */
	
	@Override
	public void send(int target,byte[] cmdheader, byte[] cmdbody) {
		// Dropped when no sender is set or it cannot send; a null body is sent as an empty array.
		if (sender == null || !sender.canSend()) {
			return;
		}
		if (cmdbody == null) {
			cmdbody = new byte[0];
		}
		try {
			sender.send(target,cmdheader, cmdbody);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 广播指令
	 */
	@Override
	public void broadcast(byte[] cmdheader, byte[] cmdbody) {
		Intent intent = new Intent(SERVICE_BROADCAST_ACTION);  
		// The source extra carries this transporter's ID, which receivers get as the from
		// argument.
		intent.putExtra("source", transporterID);
		intent.putExtra("cmdheader", cmdheader);
		intent.putExtra("cmdbody", cmdbody);
		SkyContext.getContext().sendBroadcast(intent);  
	}

	/**
	 *传送指令给不同进程，并且需要接受返回结果
	 */
	@Override
	public SkyCmdByte sendWithAck(int target,byte[] cmdheader, byte[] cmdbody) {
		if (sender == null || !sender.canSend()) {
			return null;
		}
		try {
			if (cmdbody == null) {
				cmdbody = new byte[0];
			}
			byte[] res;
			res = sender.sendWithAck(target,cmdheader, cmdbody);
			// An empty reply maps to null; SkyCmdIPCReceiver.onReceiveSync on the other side
			// returns one when it has no receiver or no response.
			if(res.length > 0)
				{
					return ParcelableUtil.unmarshall(res, SkyCmdByte.CREATOR);
				}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}

	
	@Override
	public void onDestroy() {
		if(BCReceiver != null)
		{
			try {
				SkyContext.getContext().unregisterReceiver(BCReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The singleton is cleared only when a broadcast receiver exists, so a later
			// getInstance builds and registers a new one.
			if (theInstance != null) {
				theInstance = null;
			}
		}
	}

	public SkyCmdTransporterIPC()
    {
    	ipcReceiver = new SkyCmdIPCReceiver();
    	BCReceiver = new SkyBoardcastCmdReceiver();
		try {
			 SkyContext.getContext().registerReceiver(BCReceiver, new IntentFilter(SERVICE_BROADCAST_ACTION), SERVICE_BROADCAST_PERMISSION, null); 
		} catch (Exception e) {
			e.printStackTrace();
			}
    }
   
	public static SkyCmdTransporterIPC getInstance()
	{
		if(theInstance == null)
		{
			theInstance = new SkyCmdTransporterIPC();
		}
		return theInstance;
	}

	public ICmdReceiver.Stub getIPCReceiver()
	{
		return ipcReceiver;
	}
	
	@Override
	public int getTransportId() {
		return transporterID;
	}

	@Override
	public void setReceiver(SkyCmdReceiver receiver)
	{
		ipcReceiver.setReceiver(receiver);
	}
	
	public class SkyCmdIPCReceiver extends ICmdReceiver.Stub {

        public void setReceiver(SkyCmdReceiver receiver)
        {
        	// Writes the outer transporter's field, so setting the receiver here also feeds the
        	// broadcast path.
        	cmdReceiver = receiver;
        }
        
		@Override
		public void onReceive(int from,byte[] cmdheader, byte[] cmdbody)
				throws RemoteException {
			if (cmdReceiver != null) {
				cmdReceiver.onReceive(from,cmdheader, cmdbody);
			}
		}

		@Override
		public byte[] onReceiveSync(int from, byte[] cmdheader, byte[] cmdbody)
				throws RemoteException {
			if (cmdReceiver != null) {
				// A null response goes back as an empty array rather than a marshalled object.
				SkyCmdByte resp = cmdReceiver.onReceiveSync(from,cmdheader, cmdbody);
				if (resp == null) {
					return new byte[0];
				}
				return ParcelableUtil.marshall(resp);
			}

			return new byte[0];
		}
		
	}
}
