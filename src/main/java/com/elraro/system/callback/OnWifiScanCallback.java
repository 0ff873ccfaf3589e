package com.elraro.system.callback;

import com.elraro.net.data.SkyWifiAPItem;

import java.util.List;

/**
 * Receives the access points of a Wi-Fi scan.
 */
public class OnWifiScanCallback {
	public void onWifiScanned(List<SkyWifiAPItem> list) {
	}
}
