package com.elraro.system.data;

import com.obbetia.framework.skysdk.util.SkyDataDecomposer;

/**
 * Reads a config entry from its text, by its type.
 */
public class TCSetDataFactory {
	/**
	 * null for an empty text or an unknown type.
	 */
	public static TCSetData createSetData(byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}
		String type = new SkyDataDecomposer(new String(data)).getStringValue("type");
		if (TCSetData.SkyConfigType.SKY_CONFIG_INFO.toString().equals(type)) {
			return new TCInfoSetData(data);
		} else if (TCSetData.SkyConfigType.SKY_CONFIG_RANGE.toString().equals(type)) {
			return new TCRangeSetData(data);
		}
		return null;
	}
}
