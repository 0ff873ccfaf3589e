package com.obbetia.framework.skysdk.ipc;

import com.obbetia.framework.skysdk.schema.SkyCmdHeader;

/**
 * One command: its header and its body. Equality is identity, as SkyCmdHandler keys its source
 * table by the instance.
 */
public class SkyCmd {
	private SkyCmdHeader cmdHeader;
	private byte[] cmdBody;

	public SkyCmd(SkyCmdHeader header, byte[] body) {
		cmdHeader = header;
		cmdBody = body;
	}

	public SkyCmdHeader getCmdHeader() {
		return cmdHeader;
	}

	public void setCmdHeader(SkyCmdHeader cmdHeader) {
		this.cmdHeader = cmdHeader;
	}

	public byte[] getCmdBody() {
		return cmdBody;
	}

	public void setCmdBody(byte[] cmdBody) {
		this.cmdBody = cmdBody;
	}
}
