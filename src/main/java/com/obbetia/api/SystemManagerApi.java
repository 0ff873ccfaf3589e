package com.obbetia.api;

import android.content.Context;

import com.elraro.system.utils.ServiceUtil;
import com.obbetia.framework.data.ExternDiskInfo;
import com.obbetia.framework.data.Mode;

import java.util.List;

/**
 * Client of the TV's system-manager service: sound and picture modes, backlight, panel and
 * content states, device ids, sport mode, reboot and the external disks. Without the service
 * every read gives its default.
 */
public class SystemManagerApi {
	/** The system-manager service. */
	public static final String SERVICE = "elraro://com.obbetia.systemmanager/com.obbetia.systemmanager.SystemManagerService?cmd=";

	public SystemManagerApi(Context context) {
	}

	public List<Mode> getSoundModeList() {
		return ServiceUtil.get(SERVICE, "soundModeList", null);
	}

	public Mode getSoundMode() {
		return ServiceUtil.get(SERVICE, "soundMode", null);
	}

	public void setSoundMode(Mode mode) {
		ServiceUtil.put(SERVICE, "soundMode", mode);
	}

	public List<Mode> getPictureModeList() {
		return ServiceUtil.get(SERVICE, "pictureModeList", null);
	}

	public Mode getPictureMode() {
		return ServiceUtil.get(SERVICE, "pictureMode", null);
	}

	public void setPictureMode(Mode mode) {
		ServiceUtil.put(SERVICE, "pictureMode", mode);
	}

	/**
	 * The OLED panel's pixel-refresh state, -1 when there is none.
	 */
	public int getOledScreenFixState() {
		return ServiceUtil.get(SERVICE, "oledScreenFixState", -1);
	}

	/**
	 * "" when unknown, never null.
	 */
	public String getMacAddress() {
		return ServiceUtil.get(SERVICE, "macAddress", "");
	}

	public String getBarcode() {
		return ServiceUtil.get(SERVICE, "barcode", "");
	}

	public boolean getQuickDemoMode() {
		return ServiceUtil.get(SERVICE, "quickDemoMode", false);
	}

	public void setVoiceLogoControl(int type, int action) {
		ServiceUtil.put(SERVICE, "voiceLogo." + type, action);
	}

	public void setBacklight(int backlight) {
		ServiceUtil.put(SERVICE, "backlight", backlight);
	}

	public int getBacklight() {
		return ServiceUtil.get(SERVICE, "backlight", -1);
	}

	public int getStreamType() {
		return ServiceUtil.get(SERVICE, "streamType", -1);
	}

	public boolean setContentSceneMode(Mode mode) {
		return ServiceUtil.put(SERVICE, "contentSceneMode", mode);
	}

	public boolean getSportMode() {
		return ServiceUtil.get(SERVICE, "sportMode", false);
	}

	public boolean setSportMode(boolean enable) {
		return ServiceUtil.put(SERVICE, "sportMode", enable);
	}

	public void reboot() {
		ServiceUtil.exec(SERVICE, "SYSTEM_MANAGER_CMD_REBOOT", null);
	}

	public List<ExternDiskInfo> getExternalDisks() {
		return ServiceUtil.get(SERVICE, "externalDisks", null);
	}
}
