package com.elraro.system.data;

import java.io.Serializable;

/**
 * The size a screenshot is asked for.
 */
public class ScreenshotData implements Serializable {
	public int width;
	public int height;

	public ScreenshotData(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
