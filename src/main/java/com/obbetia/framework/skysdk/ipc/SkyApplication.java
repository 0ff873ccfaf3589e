/*
 * Application entry point and static facade over the process-wide command machinery. init runs
 * once per process: it stores the application context and wires the shared SkyIpcReceiver into
 * SkyCmdProcessInstance. Listener methods go to that receiver, and the command-sending methods
 * delegate to SkyCmdProcessInstance.getCmdInstance().
 */
package com.obbetia.framework.skysdk.ipc;

import android.app.Application;
import android.content.Context;

import com.obbetia.framework.skysdk.ipc.internal.SkyIpcReceiver;
import com.obbetia.framework.skysdk.logger.SkyLogger;

public class SkyApplication extends Application {
	private static SkyIpcReceiver ipcReceiver = new SkyIpcReceiver();
	private static boolean hasInited = false;
	private static boolean DEBUG = false;
	
	@Override
	public void onCreate() {
		super.onCreate();
		init(this);
	}
	
	public static void init(Context context) {
		// Later calls, including onCreate after an earlier manual init, return here without wiring
		// anything again.
		if (hasInited) {
			return;
		}
		hasInited = true;
		// Stores the application context rather than the caller's, so an activity passed in is not
		// retained.
		SkyContext.context = context.getApplicationContext();
		SkyCmdProcessInstance.setReceiver(ipcReceiver);
		SkyCmdProcessInstance.init(context);
	}

	public static void setGlobalListener(SkyCmdConnectorListener listener) {
		ipcReceiver.setGlobalListener(listener);
	}
	
	public static void addCmdListener(SkyCmdConnectorListener listener){
		ipcReceiver.addCmdListener(listener);
	}
	public static void removeCmdListener(SkyCmdConnectorListener listener){
		ipcReceiver.removeCmdListener(listener);
	}
	
	public static void sendCommand(SkyCmdConnectorListener listener, SkyCmdURI cmdUri, byte[] content) {
		SkyCmdProcessInstance.getCmdInstance().sendCommand(listener, cmdUri, content);
	}
	
	public static void broadcastCmd(SkyCmdConnectorListener listener, SkyCmdURI cmdUri, byte[] content) {
		SkyCmdProcessInstance.getCmdInstance().broadcastCmd(listener, cmdUri, content);
	}
	
	public static byte[] execCommand(SkyCmdConnectorListener listener, SkyCmdURI cmdUri, byte[] content) {
		SkyLogger.d("ds_debug","execCommand cmduri: " + cmdUri + " listener: " + listener);
		return SkyCmdProcessInstance.getCmdInstance().execCommand(listener, cmdUri, content);
	}
	
	/**
	 * Reads the global listener statically from SkyIpcReceiver rather than through the ipcReceiver
	 * instance.
	 */
	public static SkyCmdConnectorListener getListener() {
		return SkyIpcReceiver.getGlobalListener();
	}
	
	public static void setDebugMode(boolean isDebug) {
		DEBUG = isDebug;
		SkyCmdProcessInstance.setDebugMode(DEBUG);
	}
	
	
	
	/**
	 * SkyActivity implements this and registers and unregisters itself around its lifecycle.
	 */
	public interface SkyCmdConnectorListener {
		public byte[] onHandler(String cmdUri, String key, byte[] content);
		
		public void onResult(String cmdUri, String key, byte[] content);
		
		public void onCmdConnectorInit();
		
		public String getCmdClassName();
	}
}
