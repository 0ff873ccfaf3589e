package com.elraro.system.define;

/**
 * Definitions of the TV system service.
 */
public class TCSystemConfigDefs {
	public enum ScreenshotEvent {
		EVENT_SCREENSHOT_SUCC, EVENT_SCREENSHOT_SUCC_BUT_NOT_SUPPORT_CUSTOM_SIZE, EVENT_SCREENSHOT_FAILED
	}
}
