/*
 * Returns the one shared IPC transporter and resets its ID and the process sender on each call, so
 * the last ID set wins.
 */
package com.obbetia.framework.skysdk.ipc;

public class SkyCmdTransporterFactory {
	
	public static SkyCmdTransporter createTransporter(int transporterID)
	{
		SkyCmdTransporterIPC transportIPC = SkyCmdTransporterIPC.getInstance();
		transportIPC.setTransporterID(transporterID);
		transportIPC.setSender(SkyCmdProcessInstance.getSender());
		return transportIPC;
	}

}
