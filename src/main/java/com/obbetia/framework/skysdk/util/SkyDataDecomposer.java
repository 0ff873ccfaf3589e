package com.obbetia.framework.skysdk.util;

/**
 * Reads the values of a text composed by SkyDataComposer.
 */
public class SkyDataDecomposer {
	private final SkyKeyValueReader reader;

	public SkyDataDecomposer(String text) {
		reader = SkyKeyValueReaderFactory.createKeyValueReader(text == null ? "" : text);
	}

	/**
	 * null when the key is absent.
	 */
	public String getStringValue(String key) {
		return reader.readString(key);
	}
}
