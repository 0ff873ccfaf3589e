package com.elraro.system.data;

/**
 * The system service's answer to a config write.
 */
public class TCRetData {
	private final byte[] data;

	public TCRetData(byte[] data) {
		this.data = data;
	}
}
