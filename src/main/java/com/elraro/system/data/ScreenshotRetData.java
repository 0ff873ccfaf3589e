/*
 * Holds one screenshot result as an immutable serializable value. The constructor sets the event,
 * path and size once and the getters only read them, so a SkyScreenshotRetData returned by the
 * service cannot change afterwards.
 */
package com.elraro.system.data;

import com.elraro.system.define.TCSystemConfigDefs;

import java.io.Serializable;

/**
 * Result of a screenshot: the event, and on success the saved picture and its size.
 */
public class ScreenshotRetData implements Serializable {
	private final TCSystemConfigDefs.ScreenshotEvent event;
	private final String path;
	private final int width;
	private final int height;

	public ScreenshotRetData(TCSystemConfigDefs.ScreenshotEvent event, String path, int width, int height) {
		this.event = event;
		this.path = path;
		this.width = width;
		this.height = height;
	}

	public TCSystemConfigDefs.ScreenshotEvent getEvent() {
		return event;
	}

	public String getPath() {
		return path;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	@Override
	public String toString() {
		// The size prints as width x height, for example 1920x1080.
		return "ScreenshotRetData{" + event + ", " + path + ", " + width + "x" + height + "}";
	}
}
