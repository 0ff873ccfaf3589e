package com.elraro.tv.api.system;

import android.content.Context;
import android.view.Surface;

import com.elraro.system.utils.ServiceUtil;
import com.elraro.tv.define.object.CaCardInfo;
import com.elraro.tv.define.object.ChannelInfo;
import com.elraro.tv.define.object.Source;
import com.elraro.tv.define.object.SourceInfo;

import java.util.List;

/**
 * Client of the TV middleware: its inputs, the playing source and channel, and the CA card. The
 * middleware reports switches and signal changes to SkyTvSystemAndroidListener.
 */
public class SkyTvSystemApi {
	/** The TV middleware service. */
	public static final String TV_SERVICE = "elraro://com.elraro.tv/com.elraro.tv.SkyTvService?cmd=";

	public SkyTvSystemApi(Context context) {
	}

	public boolean isReady() {
		return ServiceUtil.get(TV_SERVICE, "ready", false);
	}

	public boolean isSearchingChannel() {
		return ServiceUtil.get(TV_SERVICE, "searchingChannel", false);
	}

	public List<Source> getSourceList() {
		return ServiceUtil.get(TV_SERVICE, "sourceList", null);
	}

	public Source getCurrentSource() {
		return ServiceUtil.get(TV_SERVICE, "currentSource", null);
	}

	public void switchSource(Source source) {
		ServiceUtil.exec(TV_SERVICE, "SKYTV_CMD_SWITCH_SOURCE", source);
	}

	public boolean isOfflineCheckSupported() {
		return ServiceUtil.get(TV_SERVICE, "offlineCheckSupported", false);
	}

	public boolean canSetWindowSize() {
		return ServiceUtil.get(TV_SERVICE, "canSetWindowSize", false);
	}

	public String getResolution() {
		return ServiceUtil.get(TV_SERVICE, "resolution", "");
	}

	/**
	 * Plays the source's channel into the window; the surface stays with the caller's process.
	 */
	public void holdSource(SourceInfo source, ChannelInfo channel, Surface surface, int x, int y, int width, int height, int flag) {
		ServiceUtil.exec(TV_SERVICE, "SKYTV_CMD_HOLD_SOURCE", new Object[]{source, channel, new int[]{x, y, width, height, flag}});
	}

	public boolean releaseSource(SourceInfo source) {
		return Boolean.TRUE.equals(ServiceUtil.exec(TV_SERVICE, "SKYTV_CMD_RELEASE_SOURCE", source));
	}

	public CaCardInfo getCaCardInfo() {
		return ServiceUtil.get(TV_SERVICE, "caCardInfo", null);
	}

	public void switchChannel(ChannelInfo channel) {
		ServiceUtil.exec(TV_SERVICE, "SKYTV_CMD_SWITCH_CHANNEL", channel);
	}
}
