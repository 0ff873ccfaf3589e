package com.elraro.system.api;

import android.content.Context;

import com.elraro.system.utils.ServiceUtil;
import com.obbetia.smc.bean.FocusFaceInfo;
import com.obbetia.smc.bean.FocusHandInfo;

import static com.elraro.system.utils.ServiceUtil.SYSTEM_SERVICE;

/**
 * Client of the AI camera of the TV system service: following a person, and the hands and faces
 * the camera sees.
 */
public class TCSystemCameraApi {
	private static TCSystemCameraApi instance;
	private ServiceUtil.Events handEvents;
	private ServiceUtil.Events faceEvents;

	public interface ConnectCallBack {
		void isConnect(boolean isConnect);
	}

	public interface HandInfoCallBack {
		void callback(FocusHandInfo info);
	}

	public interface FaceInfoCallBack {
		void callback(FocusFaceInfo info);
	}

	public static synchronized TCSystemCameraApi getInstance(Context context) {
		if (instance == null) {
			instance = new TCSystemCameraApi();
		}
		return instance;
	}

	/**
	 * Starts following in the given mode; the callback is told whether the camera took it.
	 */
	public boolean startFollowing(int mode, ConnectCallBack callBack) {
		boolean connected = Boolean.TRUE.equals(ServiceUtil.exec(SYSTEM_SERVICE, "TC_SYSTEM_CMD_START_FOLLOWING", mode));
		callBack.isConnect(connected);
		return connected;
	}

	public boolean closeFollowing(Context context) {
		return Boolean.TRUE.equals(ServiceUtil.exec(SYSTEM_SERVICE, "TC_SYSTEM_CMD_CLOSE_FOLLOWING", null));
	}

	/**
	 * The callback replaces the one registered before.
	 */
	public synchronized void registerHandInfoListener(final HandInfoCallBack callBack) {
		if (handEvents != null) {
			handEvents.unsubscribe();
		}
		handEvents = new ServiceUtil.Events() {
			@Override
			protected void onEvent(String cmd, Object data) {
				callBack.callback((FocusHandInfo) data);
			}
		};
		handEvents.subscribe(SYSTEM_SERVICE, "TC_SYSTEM_CMD_REGISTER_FOCUS_INFO", "hand");
	}

	/**
	 * The callback replaces the one registered before.
	 */
	public synchronized void registerFaceInfoListener(final FaceInfoCallBack callBack) {
		if (faceEvents != null) {
			faceEvents.unsubscribe();
		}
		faceEvents = new ServiceUtil.Events() {
			@Override
			protected void onEvent(String cmd, Object data) {
				callBack.callback((FocusFaceInfo) data);
			}
		};
		faceEvents.subscribe(SYSTEM_SERVICE, "TC_SYSTEM_CMD_REGISTER_FOCUS_INFO", "face");
	}
}
