/*
 * One Wi-Fi access point. The text constructor and toString convert it to and from the
 * SkyDataComposer text form, field by field under the same keys. pwd is not written to the text,
 * so an item rebuilt from text has a null pwd.
 */
package com.elraro.net.data;

import com.obbetia.framework.skysdk.util.SkyDataComposer;
import com.obbetia.framework.skysdk.util.SkyDataDecomposer;

import java.io.Serializable;

/**
 * An access point of a Wi-Fi scan. Older systems (CCOS 4) send the scan as a list of texts, one
 * per access point, as toString writes them.
 */
public class SkyWifiAPItem implements Serializable {
	public String ssid;
	public String bssid;
	public String capabilities;
	public int level;
	public int frequency;
	public int encrypt;
	public boolean isConfig;
	public boolean isWifi6;
	public String pwd;

	public SkyWifiAPItem(String ssid, String bssid, String capabilities, int level, int frequency) {
		this.ssid = ssid;
		this.bssid = bssid;
		this.capabilities = capabilities;
		this.level = level;
		this.frequency = frequency;
	}

	/**
	 * Integer.parseInt throws NumberFormatException when level, frequency or encrypt is missing or
	 * is not a whole number, so the item is never half-built. isConfig and isWifi6 are true only
	 * for the exact text "true".
	 */
	public SkyWifiAPItem(String text) {
		SkyDataDecomposer decomposer = new SkyDataDecomposer(text);
		ssid = decomposer.getStringValue("ssid");
		bssid = decomposer.getStringValue("bssid");
		capabilities = decomposer.getStringValue("capabilities");
		level = Integer.parseInt(decomposer.getStringValue("level"));
		frequency = Integer.parseInt(decomposer.getStringValue("frequency"));
		encrypt = Integer.parseInt(decomposer.getStringValue("encrypt"));
		isConfig = "true".equals(decomposer.getStringValue("isConfig"));
		isWifi6 = "true".equals(decomposer.getStringValue("isWifi6"));
	}

	@Override
	public String toString() {
		SkyDataComposer composer = new SkyDataComposer();
		composer.addValue("ssid", ssid);
		composer.addValue("bssid", bssid);
		composer.addValue("capabilities", capabilities);
		// The numbers are written as decimal text, which the text constructor parses back.
		composer.addValue("level", String.valueOf(level));
		composer.addValue("frequency", String.valueOf(frequency));
		composer.addValue("encrypt", String.valueOf(encrypt));
		// The booleans go through the composer's boolean overload.
		composer.addValue("isConfig", isConfig);
		composer.addValue("isWifi6", isWifi6);
		return composer.toString();
	}
}
