package com.elraro.system.api;

import android.content.Context;

import com.elraro.net.data.SkyIpInfo;
import com.elraro.system.callback.OnInfraredLearnedCallback;
import com.elraro.system.callback.ScreenShotCallback;
import com.elraro.system.data.PowerTimeEvent;
import com.elraro.system.data.SkyScreenshotRetData;
import com.elraro.system.utils.ServiceUtil;

import static com.elraro.system.utils.ServiceUtil.SYSTEM_SERVICE;

/**
 * Client of the TV system service: sound, network, screen, infrared, TV name, standby and the
 * system ids. Without the service every read gives its default.
 */
public class TCSystemService {
	private static TCSystemService instance;
	private ServiceUtil.Events infraredEvents;

	private TCSystemService() {
	}

	public static synchronized TCSystemService getInstance(Context context) {
		if (instance == null) {
			instance = new TCSystemService();
		}
		return instance;
	}

	public void setMuteNoUI(boolean mute) {
		ServiceUtil.put(SYSTEM_SERVICE, "mute", mute);
	}

	public boolean getMute() {
		return ServiceUtil.get(SYSTEM_SERVICE, "mute", false);
	}

	/**
	 * The volume is the config entry SKY_CFG_TV_VOLUME, as older systems set it.
	 */
	public void setVolume(int volume) {
		ServiceUtil.put(SYSTEM_SERVICE, "SKY_CFG_TV_VOLUME", volume);
	}

	public int getVolume() {
		return ServiceUtil.get(SYSTEM_SERVICE, "SKY_CFG_TV_VOLUME", 0);
	}

	/**
	 * "WIFI", "ETHERNET", "MOBILE" or "UNKNOW"; null without the service.
	 */
	public String getNetType() {
		return (String) ServiceUtil.exec(SYSTEM_SERVICE, "TC_NETWORK_CMD_GET_NET_TYPE", null);
	}

	public SkyIpInfo getIpInfo() {
		return ServiceUtil.get(SYSTEM_SERVICE, "ipInfo", null);
	}

	/**
	 * Index of the screensaver time setting, 0..5.
	 */
	public int getSaveScreenTime() {
		return ServiceUtil.get(SYSTEM_SERVICE, "saveScreenTime", 0);
	}

	public boolean isSupportScreenshot() {
		return ServiceUtil.get(SYSTEM_SERVICE, "supportScreenshot", false);
	}

	public void sendInfraredCode(byte[] code) {
		ServiceUtil.exec(SYSTEM_SERVICE, "TC_SYSTEM_CMD_SEND_INFRARED", code);
	}

	/**
	 * open starts learning a remote's code, false stops it; the result comes to the callback.
	 */
	public synchronized void setLearnInfraredCallBack(Context context, final OnInfraredLearnedCallback callback, boolean open) {
		if (infraredEvents != null) {
			infraredEvents.unsubscribe();
		}
		infraredEvents = new ServiceUtil.Events() {
			@Override
			protected void onEvent(String cmd, Object data) {
				if ("TC_SYSTEM_CMD_INFRARED_LEARNED".equals(cmd)) {
					callback.onInfraredLearnedSuccess((byte[]) data);
				} else if ("TC_SYSTEM_CMD_INFRARED_LEARN_FAILED".equals(cmd)) {
					callback.onInfraredLearnedFailed((Integer) data);
				}
			}
		};
		infraredEvents.subscribe(SYSTEM_SERVICE, "TC_SYSTEM_CMD_LEARN_INFRARED", open);
	}

	/**
	 * The callback gets null when no service answers.
	 */
	public void getScreenshotWithUI(int width, int height, ScreenShotCallback callback) {
		callback.onScreenShotCallback((SkyScreenshotRetData) ServiceUtil.exec(SYSTEM_SERVICE,
				"TC_SYSTEM_CMD_GET_SCREENSHOT_WITH_UI", new int[]{width, height}));
	}

	public String getTVName() {
		return ServiceUtil.get(SYSTEM_SERVICE, "tvName", "");
	}

	public void setTVName(String name) {
		ServiceUtil.put(SYSTEM_SERVICE, "tvName", name);
	}

	public void startStandby() {
		ServiceUtil.exec(SYSTEM_SERVICE, "TC_SYSTEM_CMD_START_STANDBY", null);
	}

	/**
	 * The power-off ad has ended: the TV goes on to standby.
	 */
	public void adServiceSetStandby() {
		ServiceUtil.exec(SYSTEM_SERVICE, "TC_SYSTEM_CMD_START_STANDBY", "ad");
	}

	public void setAIScreenMode(boolean enable) {
		ServiceUtil.put(SYSTEM_SERVICE, "aiScreenMode", enable);
	}

	public void setAudioOnlyMode(boolean enable) {
		ServiceUtil.put(SYSTEM_SERVICE, "audioOnlyMode", enable);
	}

	public void regPowerTimeEvent(PowerTimeEvent event) {
		ServiceUtil.put(SYSTEM_SERVICE, "powerTimeEvent." + event.name, event);
	}

	public void unRegPowerTimeEvent(PowerTimeEvent event) {
		ServiceUtil.put(SYSTEM_SERVICE, "powerTimeEvent." + event.name, null);
	}

	public String getSystemSessionId() {
		return ServiceUtil.get(SYSTEM_SERVICE, "sessionId", "");
	}

	public String getActiveId() {
		return ServiceUtil.get(SYSTEM_SERVICE, "activeId", "");
	}
}
