/*
 * Pairs an access point with the static IP settings to join it with. Either part may be null until
 * set, which toString then shows as "null".
 */
package com.elraro.net.data;

import java.io.Serializable;

/**
 * An access point to join with static IP settings.
 */
public class SkyWifiAPStaticItem implements Serializable {
	private SkyIpInfo ipInfo;
	private SkyWifiAPItem wifiAPItem;

	public SkyIpInfo getIpInfo() {
		return ipInfo;
	}

	public void setIpInfo(SkyIpInfo ipInfo) {
		this.ipInfo = ipInfo;
	}

	public SkyWifiAPItem getWifiAPItem() {
		return wifiAPItem;
	}

	public void setWifiAPItem(SkyWifiAPItem wifiAPItem) {
		this.wifiAPItem = wifiAPItem;
	}

	@Override
	public String toString() {
		return "SkyWifiAPStaticItem{" + wifiAPItem + ", " + ipInfo + "}";
	}
}
