package com.elraro.system.data;

import com.elraro.system.define.TCSystemConfigDefs;

/**
 * Screenshot result of the system service API (TCSystemService.getScreenshotWithUI).
 */
public class SkyScreenshotRetData extends ScreenshotRetData {
	public SkyScreenshotRetData(TCSystemConfigDefs.ScreenshotEvent event, String path, int width, int height) {
		super(event, path, width, height);
	}
}
