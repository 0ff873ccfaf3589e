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

	public void registerHandInfoListener(final HandInfoCallBack callBack) {
		new ServiceUtil.Events() {
			@Override
			protected void onEvent(String cmd, Object data) {
				callBack.callback((FocusHandInfo) data);
			}
		}.subscribe(SYSTEM_SERVICE, "TC_SYSTEM_CMD_REGISTER_FOCUS_INFO", "hand");
	}

	public void registerFaceInfoListener(final FaceInfoCallBack callBack) {
		new ServiceUtil.Events() {
			@Override
			protected void onEvent(String cmd, Object data) {
				callBack.callback((FocusFaceInfo) data);
			}
		}.subscribe(SYSTEM_SERVICE, "TC_SYSTEM_CMD_REGISTER_FOCUS_INFO", "face");
	}
}
