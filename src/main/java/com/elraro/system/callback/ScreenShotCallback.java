package com.elraro.system.callback;

import com.elraro.system.data.SkyScreenshotRetData;

/**
 * Receives the result of a screenshot.
 */
public interface ScreenShotCallback {
	void onScreenShotCallback(SkyScreenshotRetData ret);
}
