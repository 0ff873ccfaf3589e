package com.elraro.system.data;

import android.os.Bundle;

import java.io.Serializable;

/**
 * One config entry of the TV system service (TC_SYSTEM_CMD_SET_CONFIG / GET_CONFIG): its type,
 * name and enable flag, with the time the service took to process it. Subclasses carry the
 * current value and write the entry as text.
 */
public abstract class TCSetData implements Serializable {
	public enum SkyConfigType {
		SKY_CONFIG_INFO, SKY_CONFIG_RANGE
	}

	protected transient Bundle pluginValue;
	protected String type;
	protected String name;
	protected String value;
	protected boolean enable = true;
	protected long startProcessTimestamp;
	protected long endProcessTimestamp;

	public TCSetData(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public abstract byte[] toBytes();
}
