/*
 * Connects this process to a remote IPC connector service and routes commands both ways. init
 * builds one shared instance per process, which binds through SkyIpcBindHelper. Once the binder
 * arrives, the connection callback asks the service for a transport ID, builds a SkyCmdHandler for
 * it and registers this process's receiver stub. sendCommand, execCommand and broadcastCmd build a
 * SkyCmdHeader from elraro URIs and pass it to the handler. Incoming commands and results arrive
 * through the handler callbacks onHandler and onResult and are forwarded to the SkyIpcReceiver
 * given to setReceiver.
 */
package com.obbetia.framework.skysdk.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.ddm.DdmHandleAppName;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.obbetia.framework.skysdk.ipc.internal.ISender;
import com.obbetia.framework.skysdk.ipc.internal.SkyIpcReceiver;
import com.obbetia.framework.skysdk.ipc.internal.SkyIpcSender;
import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.schema.Priority;
import com.obbetia.framework.skysdk.schema.SkyCmdHeader;

import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;

public class SkyCmdProcessInstance implements SkyCmdHandler.SkyCmdResListener,SkyCmdHandler.SkyCmdHandlerListener,ICmdBaseProceess{
	
	public interface SkyCmdProcessInstanceListener extends SkyApplication.SkyCmdConnectorListener{}

	/**
	 * Default priority that priorityFor gives to any package that does not contain com.elraro.
	 */
	private static Priority PRIORITY = Priority.MIN;

	private static SkyCmdProcessInstance cmdInstance;
	/**
	 * Static, so it outlives onDestory; it is also the sender that SkyCmdTransporterFactory gives
	 * to the transporter, and it holds the connector binder while bound.
	 */
	private static SkyIpcSender ipcSender = new SkyIpcSender();
	/**
	 * Replaced on each successful connection and set to null by onDestory; sendCommand,
	 * execCommand and broadcastCmd do nothing while it is null.
	 */
	private SkyCmdHandler cmdHandler = null;
	/**
	 * Non-null only below API 30 when the reported process name differs from the app package;
	 * otherwise getModulePackage falls back to the package.
	 */
	private String modulePackageName = null;

	private SkyIpcBindHelper ipcBindHelper;
	/**
	 * Receives every incoming command, result, broadcast and connect notice, so it must be set
	 * before the service connects, because the connection callback forwards to it.
	 */
	private static SkyIpcReceiver ipcReceiver;
	public static boolean DEBUG = false;

	/**
	 * Stores the application context in SkyContext before any other step reads it.
	 */
	private SkyCmdProcessInstance(Context context, String srcServicePackage, String modulePackageName) {
		SkyContext.setContext(context);
		this.modulePackageName = modulePackageName;
	}

	/**
	 * Hands the connection callbacks to the bind helper and starts its watchdog, which
	 * onServiceConnected stops when a binding result arrives.
	 */
	private void initIpcBind(String srcServicePackage) {
		ipcBindHelper = new SkyIpcBindHelper(SkyContext.getContext());
		ipcBindHelper.setNewBindPkgName(srcServicePackage);
		ipcBindHelper.setConnection(mConnection);
		ipcBindHelper.startWatchDog();
	}

	public static void setReceiver(SkyIpcReceiver receiver) {
		ipcReceiver = receiver;
	}

	public static ISender getSender() {
		return ipcSender;
	}

	/**
	 * Only the first call creates the instance; later calls are ignored until onDestory clears it.
	 */
	public static void init(Context context) {
		// From API 30 (R) the process name is not looked up, and the module package is the app
		// package.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			if (cmdInstance == null) {
				cmdInstance = new SkyCmdProcessInstance(context, null, null);
				cmdInstance.initIpcBind(null);
			}
		} else {
			if (cmdInstance == null) {
				String modulePackageName = null;
				try {
					// Reads the name reported by DdmHandleAppName by reflection; any failure
					// leaves it null, and the app package is used.
					modulePackageName = (String) DdmHandleAppName.class.getMethod("getAppName").invoke(null);
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (ClassCastException e) {
					e.printStackTrace();
				}
				if (!TextUtils.isEmpty(modulePackageName)) {
					if (!context.getPackageName().equals(modulePackageName)) {
						cmdInstance = new SkyCmdProcessInstance(context, null, modulePackageName);
					} else {
						cmdInstance = new SkyCmdProcessInstance(context, null, null);
					}
				} else {
					cmdInstance = new SkyCmdProcessInstance(context, null, null);
				}
				cmdInstance.initIpcBind(null);
			}
		}
	}

	public static SkyCmdProcessInstance getCmdInstance() {
		return cmdInstance;
	}

	public static void setDebugMode(boolean debugFlag) {
		DEBUG = debugFlag;
	}

	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			ipcBindHelper.stopWatchDog();
			if (service != null) {
				IIPCConnector ipcService = IIPCConnector.Stub.asInterface(service);
				ipcSender.setIpcService(ipcService);
				try {
					// The service assigns this process's transport ID; any earlier handler is
					// destroyed first, so only one handler is tied to the current binding.
					int transportID = ipcService.getTransportID();
					if (cmdHandler != null) {
						cmdHandler.onDestory();
					}
					cmdHandler = new SkyCmdHandler(transportID);
					cmdHandler.setListener(SkyCmdProcessInstance.this);
					// Registers this process's binder stub under its transport ID and module
					// package so the service can deliver commands here.
					ipcSender.addReceiver(transportID, getModulePackage(),
							SkyCmdTransporterIPC.getInstance().getIPCReceiver());
				} catch (RemoteException e) {
					SkyLogger.e("ELRARO", "bind service throws  RemoteException " + e.getMessage());
					e.printStackTrace();
					// On failure the sender is cleared and the method returns before
					// dispatchCmdConnectInit; a null binder, by contrast, still reaches it.
					ipcSender.setIpcService(null);
					return;
				}
			}
			dispatchCmdConnectInit();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			try {
				// The receiver is removed only while the sender is still connected and a handler
				// holds the ID to remove; the sender is cleared in every case.
				if (ipcSender.isIpcConnected() && cmdHandler != null) {
					ipcSender.removeReceiver(cmdHandler.getTransportId());
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			ipcSender.setIpcService(null);
		}
	};

	/**
	 * Tears down the handler, the watchdog, the binding and then the singleton, so init can build
	 * a fresh instance. Unbind errors, such as unbinding a connection that is not bound, are
	 * swallowed.
	 */
	public void onDestory() {
		if (cmdHandler != null) {
			cmdHandler.onDestory();
			cmdHandler = null;
		}
		if (ipcBindHelper != null) {
			ipcBindHelper.stopWatchDog();
			try {
				SkyContext.getContext().unbindService(mConnection);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (cmdInstance != null) {
			cmdInstance = null;
		}
	}

	/**
	 * Returns the module package set at init or else the app package; every from address and the
	 * receiver registration use it.
	 */
	private String getModulePackage() {
		if (modulePackageName != null) {
			return modulePackageName;
		} else
			return SkyContext.getContext().getPackageName();
	}
	
    private void dispatchCmdConnectInit()
    {
    	ipcReceiver.dispatchCmdConnectInit();
    }

	@Override
	public SkyCmd onHandler(SkyCmd cmd) {
		if (cmd == null) {
			return null;
		}
		String from = cmd.getCmdHeader().getFrom().toString();
		String to = cmd.getCmdHeader().getTo().toString();
		try {
			SkyCmdURI curi = new SkyCmdURI(to);
			if(curi.isBroadcastUri())
			{
				onBroadcast(from,curi.getCmd(),cmd.getCmdBody());
				return null;
			}
			
			String targetClassName = curi.getTargetClassName();
			byte[] res = onHandler(targetClassName, from, curi.getCmd(), cmd.getCmdBody());
			String fromCmdPackage = new SkyCmdURI(from).getCmdPackage();
			String schema = "elraro://" + getModulePackage() + "/" + targetClassName;
			SkyCmdHeader header = new SkyCmdHeader(schema, from, curi.getCmd(), priorityFor(fromCmdPackage), false, false);
			return new SkyCmd(header, res);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdURI.SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
		return null;
	}

	private void onBroadcast(String fromUri,String cmd, byte[] cmdBody) {
		ipcReceiver.onBroadcast(fromUri,cmd,cmdBody);
	}

	/**
	 * Routes a reply to the receiver by the class named in its to URI; malformed URIs are logged
	 * and dropped.
	 */
	@Override
	public void onResult(SkyCmd cmd) {
		if (cmd == null) {
			return;
		}
		String from = cmd.getCmdHeader().getFrom().toString();
		String to = cmd.getCmdHeader().getTo().toString();
		try {
			SkyCmdURI curi = new SkyCmdURI(to);
			String targetClassName = curi.getTargetClassName();
			onResult(targetClassName, from, cmd.getCmdHeader().getCmd().toString(), cmd.getCmdBody());
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdURI.SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
	}

	private byte[] onHandler(String classname, String sourceUri, String cmdName, byte[] body) {

		return ipcReceiver.onHandler(classname, sourceUri, cmdName, body);
	}

	private void onResult(String classname, String sourceUri, String cmdName, byte[] body) {
		ipcReceiver.onResult(classname, sourceUri, cmdName, body);
	}

	/**
	 * Asynchronous send that is silently dropped when no handler exists or the sender is not
	 * connected. The target package is mapped to a transport ID through the sender, and needack
	 * and override come from the URI query.
	 */
	@Override
	public void sendCommand(SkyApplication.SkyCmdConnectorListener listener, SkyCmdURI cmdUri, byte[] cmdBody) {
		if (DEBUG)
			Log.d("CCIPC", "sendCommand cmd=" + cmdUri.getCmd() + ", listener=" + listener);
		if (cmdHandler == null || !ipcSender.isIpcConnected())
			return;

		String targetcmdpackage = cmdUri.getCmdPackage();
		try {
			int tid = ipcSender.getTargetTransportID(targetcmdpackage);
			String from = compositeFromPath(listener);
			SkyCmdHeader header = new SkyCmdHeader(from, cmdUri.getCmdUrl(), cmdUri.getCmd(), priorityFor(targetcmdpackage),
					cmdUri.isCmdNeedAck(), cmdUri.isCmdIsOverride());
			SkyCmd cmd = new SkyCmd(header, cmdBody);

			cmdHandler.sendCommand(tid, cmd, this);

		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs a handler but, unlike sendCommand, not a connected sender; broadcasts always go at MID
	 * with no ack or override.
	 */
	@Override
	public void broadcastCmd(SkyApplication.SkyCmdConnectorListener listener, SkyCmdURI cmdUri, byte[] cmdBody) {
		if (DEBUG)
			Log.d("CCIPC", "broadcastCmd cmd=" + cmdUri.getCmd() + ", listener=" + listener);
		if (cmdHandler == null)
			return;

		String from = compositeFromPath(listener);
		SkyCmdHeader header = new SkyCmdHeader(from, cmdUri.getCmdUrl(), cmdUri.getCmd(), Priority.MID, false, false);
		SkyCmd cmd = new SkyCmd(header, cmdBody);
		cmdHandler.broadcast(cmd);
	}

	/**
	 * Synchronous variant of sendCommand that returns the reply body. It returns null when
	 * disconnected, on RemoteException, or when no reply command comes back.
	 */
	@Override
	public byte[] execCommand(SkyApplication.SkyCmdConnectorListener listener, SkyCmdURI cmdUri, byte[] cmdBody) {
		if (DEBUG)
			Log.d("CCIPC", "execCommand cmd=" + cmdUri.getCmd() + ", listener=" + listener);
		if (cmdHandler == null || !ipcSender.isIpcConnected())
			return null;
		String targetcmdpackage = cmdUri.getCmdPackage();
		try {
			int tid = ipcSender.getTargetTransportID(targetcmdpackage);
			String from = compositeFromPath(listener);
			SkyCmdHeader header = new SkyCmdHeader(from, cmdUri.getCmdUrl(), cmdUri.getCmd(), priorityFor(targetcmdpackage),
					cmdUri.isCmdNeedAck(), cmdUri.isCmdIsOverride());
			SkyCmd cmd = new SkyCmd(header, cmdBody);

			SkyCmd resultCmd = cmdHandler.execCommand(tid, cmd);
			if (resultCmd != null) {
				return resultCmd.getCmdBody();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Commands to or from a com.elraro package go out at MAX, all others at PRIORITY.
	 */
	private static Priority priorityFor(String cmdPackage) {
		// Matching is by substring, so any package containing com.elraro, such as com.elraro.tv,
		// gets MAX.
		return cmdPackage.contains("com.elraro") ? Priority.MAX : PRIORITY;
	}

	private String compositeFromPath(SkyApplication.SkyCmdConnectorListener listener)
	{
		return ((listener == null) ? "elraro://"
				+ getModulePackage()
				+ "/"
				+ SkyIpcReceiver
				.getGlobalListener().getCmdClassName() :

				"elraro://"
						+ getModulePackage()
						+ "/"
						+ listener.getCmdClassName());
	}
}
