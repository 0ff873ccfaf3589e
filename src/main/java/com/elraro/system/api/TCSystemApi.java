/*
 * A thin singleton wrapper that turns each setting into a named key read or written through
 * ServiceUtil on the system service, or a named command run with ServiceUtil.exec. Every read
 * passes its own default: 0, false, "0" or null. The context arguments are not used, and
 * getInstance keeps the first instance for the life of the process.
 */
package com.elraro.system.api;

import android.content.Context;

import com.elraro.net.data.SkyWifiAPItem;
import com.elraro.net.data.SkyWifiAPStaticItem;
import com.elraro.system.callback.OnWifiScanCallback;
import com.elraro.system.utils.ServiceUtil;

import java.util.List;

import static com.elraro.system.utils.ServiceUtil.SYSTEM_SERVICE;

/**
 * Client of the TV system service: the lifting and PTZ camera, Wi-Fi, boot option, kept-alive
 * apps, child distance reminder and eye protection. Without the service every read gives its
 * default.
 */
public class TCSystemApi {
	private static TCSystemApi instance;

	public TCSystemApi(Context context) {
	}

	/**
	 * Synchronized, so two threads asking at once still share one instance.
	 */
	public static synchronized TCSystemApi getInstance(Context context) {
		if (instance == null) {
			instance = new TCSystemApi(context);
		}
		return instance;
	}

	public void setCameraAngleLevel(int level) {
		ServiceUtil.put(SYSTEM_SERVICE, "cameraAngleLevel", level);
	}

	public int getCameraAngleLevel() {
		return ServiceUtil.get(SYSTEM_SERVICE, "cameraAngleLevel", 0);
	}

	public int getCameraPowerState() {
		return ServiceUtil.get(SYSTEM_SERVICE, "cameraPowerState", 0);
	}

	public boolean isSupportPtzCamera() {
		return ServiceUtil.get(SYSTEM_SERVICE, "supportPtzCamera", false);
	}

	/**
	 * Turns the PTZ camera; 0 when it moved, -1 otherwise.
	 */
	public int ptzCameraInterface(int hOrV, int flip, int mirror, int speed) {
		Object ret = ServiceUtil.exec(SYSTEM_SERVICE, "TC_SYSTEM_CMD_PTZ_CAMERA", new int[]{hOrV, flip, mirror, speed});
		// A null result from exec becomes -1. Any non-null result is cast to Integer, which throws
		// ClassCastException if the service answers with another type.
		return ret == null ? -1 : (Integer) ret;
	}

	public int[] getPtzCameraLimit() {
		// The default is null, so callers must check before indexing the array.
		return ServiceUtil.get(SYSTEM_SERVICE, "ptzCameraLimit", null);
	}

	public int getCameraTurnType() {
		return ServiceUtil.get(SYSTEM_SERVICE, "cameraTurnType", 0);
	}

	public boolean setCameraDegree(int vDegree, int hDegree) {
		// The horizontal value is written only after the vertical write returns true, so a false
		// result may mean both writes failed or only the second one did.
		return ServiceUtil.put(SYSTEM_SERVICE, "cameraVDegree", vDegree) && ServiceUtil.put(SYSTEM_SERVICE, "cameraHDegree", hDegree);
	}

	public int getCameraVDegree() {
		return ServiceUtil.get(SYSTEM_SERVICE, "cameraVDegree", 0);
	}

	public int getCameraHDegree() {
		return ServiceUtil.get(SYSTEM_SERVICE, "cameraHDegree", 0);
	}

	public int[] getCameraTurnLimit() {
		return ServiceUtil.get(SYSTEM_SERVICE, "cameraTurnLimit", null);
	}

	public boolean isSupportAutoFollow() {
		return ServiceUtil.get(SYSTEM_SERVICE, "supportAutoFollow", false);
	}

	public boolean isSupportGestureFocusSwitch(Context context) {
		return ServiceUtil.get(SYSTEM_SERVICE, "supportGestureFocusSwitch", false);
	}

	/**
	 * The callback gets the access points found, null when the service does not answer.
	 */
	@SuppressWarnings("unchecked")
	public void startWifiScan(OnWifiScanCallback callback) {
		// The callback runs on the caller's thread before this method returns.
		callback.onWifiScanned((List<SkyWifiAPItem>) ServiceUtil.exec(SYSTEM_SERVICE, "TC_NETWORK_CMD_WIFI_SCAN", null));
	}

	public void configWifiByDHCPNotHiddenSSID(SkyWifiAPItem item) {
		ServiceUtil.exec(SYSTEM_SERVICE, "TC_NETWORK_CMD_WIFI_CONNECT_BY_DHCP", item);
	}

	public void configWifiByStaticNotHiddenSSID(SkyWifiAPStaticItem item) {
		ServiceUtil.exec(SYSTEM_SERVICE, "TC_NETWORK_CMD_WIFI_CONNECT_BY_STATIC", item);
	}

	public SkyWifiAPItem getWifiInfo() {
		return ServiceUtil.get(SYSTEM_SERVICE, "wifiInfo", null);
	}

	public boolean getBootOptionIsHomePage() {
		return ServiceUtil.get(SYSTEM_SERVICE, "bootOptionIsHomePage", false);
	}

	public void setBootOptions(boolean homePage) {
		ServiceUtil.put(SYSTEM_SERVICE, "bootOptionIsHomePage", homePage);
	}

	/**
	 * The service keeps the app's service alive by starting the action; type 1 starts it now.
	 */
	public void registerKeepLiveApp(String pkg, String action, int type) {
		// Each package has its own key. For example, pkg "com.example" stores {action, type} under
		// "keepLiveApp.com.example".
		ServiceUtil.put(SYSTEM_SERVICE, "keepLiveApp." + pkg, new Object[]{action, type});
	}

	public void unregisterKeepLiveApp(String pkg) {
		// Writes null under the same key that registerKeepLiveApp used.
		ServiceUtil.put(SYSTEM_SERVICE, "keepLiveApp." + pkg, null);
	}

	public void setChildDistanceRemind(Context context, boolean on) {
		// Stored as the text "1" or "0", which getChildDistanceRemind returns as it stands.
		ServiceUtil.put(SYSTEM_SERVICE, "childDistanceRemind", on ? "1" : "0");
	}

	/**
	 * "1" when the reminder is on.
	 */
	public String getChildDistanceRemind() {
		return ServiceUtil.get(SYSTEM_SERVICE, "childDistanceRemind", "0");
	}

	public boolean getIsSupportDistanceRemind(Context context) {
		return ServiceUtil.get(SYSTEM_SERVICE, "supportDistanceRemind", false);
	}

	public void setNewEyeProtectMode(boolean enable) {
		ServiceUtil.put(SYSTEM_SERVICE, "newEyeProtectMode", enable);
	}

	public boolean getNewEyeProtectMode() {
		return ServiceUtil.get(SYSTEM_SERVICE, "newEyeProtectMode", false);
	}

	public boolean getIsSupportEyeProtect() {
		return ServiceUtil.get(SYSTEM_SERVICE, "supportEyeProtect", false);
	}
}
