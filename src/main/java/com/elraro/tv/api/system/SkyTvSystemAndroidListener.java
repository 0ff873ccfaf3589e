/*
 * Turns the TV middleware's events into calls on one ISkyTvSystemAndroidListener. create builds
 * the receiver and subscribes it with SKYTV_CMD_REGISTER_LISTENER, so the middleware addresses its
 * events to this receiver by its own name. Each event reaches onEvent as a command name and a
 * deserialized argument array. onEvent casts the arguments by position and calls the listener
 * method of the same name, dropping the bytes that method returns. To stop the events, call
 * unsubscribe, inherited from ServiceUtil.Events.
 */
package com.elraro.tv.api.system;

import android.content.Context;

import com.elraro.system.utils.ServiceUtil;
import com.elraro.tv.define.SkyTvDefine;
import com.elraro.tv.define.object.Channel;
import com.elraro.tv.define.object.Source;

import java.util.List;

/**
 * Receives the TV middleware's events in this process and hands each to the listener, by the
 * event's name (the listener method's name) and its arguments.
 */
public class SkyTvSystemAndroidListener extends ServiceUtil.Events {
	public interface ISkyTvSystemAndroidListener {
		byte[] onSwitchSourceStart(Source from, Source to);

		byte[] onSwitchSourceDone(Source from, Source to);

		byte[] onSwitchChannelStart(Channel channel);

		byte[] onSwitchChannelDone(Channel channel);

		byte[] onSkyTvServiceStart(Source source);

		byte[] onSkyTvRestart(Source source);

		byte[] onSkyTvReleased(Source source);

		byte[] onSkyTvSignalChanged(Source source, SkyTvDefine.SOURCE_SIGNAL_STATE state);

		byte[] onSkyTvWindowFocusChanged(boolean focused);

		byte[] onSkyTvSignalFormatChanged(List<String> formatIdList);
	}

	private final ISkyTvSystemAndroidListener listener;

	/**
	 * Private, so a receiver is only made through create, which subscribes it at once.
	 */
	private SkyTvSystemAndroidListener(ISkyTvSystemAndroidListener listener) {
		this.listener = listener;
	}

	public static SkyTvSystemAndroidListener create(Context context, ISkyTvSystemAndroidListener listener) {
		SkyTvSystemAndroidListener events = new SkyTvSystemAndroidListener(listener);
		events.subscribe(SkyTvSystemApi.TV_SERVICE, "SKYTV_CMD_REGISTER_LISTENER", null);
		return events;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onEvent(String cmd, Object data) {
		// The content must be an Object[] of the arguments in the listener method's parameter
		// order; for example onSwitchSourceStart carries {from, to}.
		Object[] args = (Object[]) data;
		// A cmd that matches no case is ignored.
		switch (cmd) {
			case "onSwitchSourceStart":
				listener.onSwitchSourceStart((Source) args[0], (Source) args[1]);
				break;
			case "onSwitchSourceDone":
				listener.onSwitchSourceDone((Source) args[0], (Source) args[1]);
				break;
			case "onSwitchChannelStart":
				listener.onSwitchChannelStart((Channel) args[0]);
				break;
			case "onSwitchChannelDone":
				listener.onSwitchChannelDone((Channel) args[0]);
				break;
			case "onSkyTvServiceStart":
				listener.onSkyTvServiceStart((Source) args[0]);
				break;
			case "onSkyTvRestart":
				listener.onSkyTvRestart((Source) args[0]);
				break;
			case "onSkyTvReleased":
				listener.onSkyTvReleased((Source) args[0]);
				break;
			case "onSkyTvSignalChanged":
				listener.onSkyTvSignalChanged((Source) args[0], (SkyTvDefine.SOURCE_SIGNAL_STATE) args[1]);
				break;
			case "onSkyTvWindowFocusChanged":
				listener.onSkyTvWindowFocusChanged((Boolean) args[0]);
				break;
			case "onSkyTvSignalFormatChanged":
				listener.onSkyTvSignalFormatChanged((List<String>) args[0]);
				break;
		}
	}
}
