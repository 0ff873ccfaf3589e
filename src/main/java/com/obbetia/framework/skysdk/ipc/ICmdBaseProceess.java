package com.obbetia.framework.skysdk.ipc;

/**
 * The command calls a process offers to its listeners.
 */
public interface ICmdBaseProceess {
	public void sendCommand(SkyApplication.SkyCmdConnectorListener listener, SkyCmdURI cmdUri, byte[] cmdBody);

	public void broadcastCmd(SkyApplication.SkyCmdConnectorListener listener, SkyCmdURI cmdUri, byte[] cmdBody);

	public byte[] execCommand(SkyApplication.SkyCmdConnectorListener listener, SkyCmdURI cmdUri, byte[] cmdBody);
}
