/*
 * Reads and writes an int config entry as key/value text. The byte constructor parses name, enable
 * and current, and toString writes type, name, current and enable back, so an entry read from the
 * service can be changed with setCurrent and sent again.
 */
package com.elraro.system.data;

import com.obbetia.framework.skysdk.util.SkyDataComposer;
import com.obbetia.framework.skysdk.util.SkyDataDecomposer;

/**
 * SKY_CONFIG_RANGE entry: an int setting such as the volume.
 */
public class TCRangeSetData extends TCSetData {
	private int current;

	public TCRangeSetData() {
		super(SkyConfigType.SKY_CONFIG_RANGE.toString());
	}

	public TCRangeSetData(byte[] data) {
		this();
		SkyDataDecomposer decomposer = new SkyDataDecomposer(new String(data));
		name = decomposer.getStringValue("name");
		enable = "true".equals(decomposer.getStringValue("enable"));
		// A current that is not a decimal int makes parseInt throw.
		current = Integer.parseInt(decomposer.getStringValue("current"));
	}

	public int getCurrent() {
		return current;
	}

	public void setCurrent(int current) {
		this.current = current;
	}

	@Override
	public String toString() {
		SkyDataComposer composer = new SkyDataComposer();
		composer.addValue("type", type);
		composer.addValue("name", name);
		composer.addValue("current", String.valueOf(current));
		composer.addValue("enable", enable);
		return composer.toString();
	}

	@Override
	public byte[] toBytes() {
		return toString().getBytes();
	}
}
