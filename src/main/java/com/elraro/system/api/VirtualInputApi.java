package com.elraro.system.api;

import android.content.Context;

import com.elraro.system.utils.ServiceUtil;

/**
 * Client of the virtual input of the TV system service (new platforms): mouse buttons and moves,
 * touches, keys in the TV's own codes and sensor values, each sent as the call's name and
 * arguments.
 */
public class VirtualInputApi {
	public VirtualInputApi(Context context) {
	}

	public void clickButton(int buttonId) {
		input(new Object[]{"clickButton", buttonId});
	}

	public void buttonDown(int buttonId) {
		input(new Object[]{"buttonDown", buttonId});
	}

	public void buttonUp(int buttonId) {
		input(new Object[]{"buttonUp", buttonId});
	}

	public void rollMdlBtnUp() {
		input(new Object[]{"rollMdlBtnUp"});
	}

	public void rollMdlBtnDown() {
		input(new Object[]{"rollMdlBtnDown"});
	}

	public void moveMouse(float x, float y) {
		input(new Object[]{"moveMouse", x, y});
	}

	public void moveMouseTo(float x, float y) {
		input(new Object[]{"moveMouseTo", x, y});
	}

	public void touch(float[] x, float[] y, int type) {
		input(new Object[]{"touch", x, y, type});
	}

	public void pressKey(int keycode) {
		input(new Object[]{"pressKey", keycode});
	}

	public void releaseKey(int keycode) {
		input(new Object[]{"releaseKey", keycode});
	}

	public void clickKey(int keycode) {
		input(new Object[]{"clickKey", keycode});
	}

	public void sensorChangedInput(int guestId, int sensorType, long timestamp, float[] values) {
		input(new Object[]{"sensorChangedInput", guestId, sensorType, timestamp, values});
	}

	private void input(Object[] call) {
		ServiceUtil.exec(ServiceUtil.SYSTEM_SERVICE, "TC_SYSTEM_CMD_VIRTUAL_INPUT", call);
	}
}
