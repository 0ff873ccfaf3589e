/*
 * Forwards the sdk's messages to Android's Log at debug, error, info or verbose level under the
 * caller's tag; a null message is logged as the text "null".
 */
package com.obbetia.framework.skysdk.logger;

import android.util.Log;

/**
 * Log output of the sdk.
 */
public class SkyLogger {
	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}
}
