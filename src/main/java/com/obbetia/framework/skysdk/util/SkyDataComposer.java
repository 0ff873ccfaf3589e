/*
 * Collects key/value pairs in a key/value writer created for the name "SkyData"; booleans are
 * stored as the text "true" or "false", and toString returns the text composed so far.
 */
package com.obbetia.framework.skysdk.util;

/**
 * Composes key/value pairs into the text that SkyDataDecomposer reads.
 */
public class SkyDataComposer {
	private final SkyKeyValueWriter writer = SkyKeyValueWriterFactory.createKeyValueWriter("SkyData");

	public void addValue(String key, String value) {
		writer.write(key, value);
	}

	public void addValue(String key, boolean value) {
		writer.write(key, String.valueOf(value));
	}

	@Override
	public String toString() {
		return writer.toString();
	}
}
