/*
 * Checks the tags and message formats that SkySSSLog, ULog and SkyLogger write to the Android log,
 * as captured by Robolectric's ShadowLog.
 */
package com.elraro.utils;

import static org.junit.Assert.assertEquals;

import com.elraro.user.data.ULog;
import com.obbetia.framework.skysdk.logger.SkyLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SkySSSLogTest {

	@Test
	public void logLinesCarryTheirTags() {
		SkySSSLog.d("Net", "state", Collections.singletonMap("wifi", "on"));
		SkySSSLog.e("Net", "down");
		ULog.i("Login", "ok");
		SkyLogger.d("Ipc", null);

		// SkySSSLog adds "SSS-" before the tag and writes a map as [key:value]. ULog uses one
		// fixed tag and joins its tag and message with " - ". SkyLogger writes a null message as
		// "null".
		assertEquals("state[wifi:on]", ShadowLog.getLogsForTag("SSS-Net").get(0).msg);
		assertEquals("down", ShadowLog.getLogsForTag("SSS-Net").get(1).msg);
		assertEquals("Login - ok", ShadowLog.getLogsForTag("CCUSER-SDK").get(0).msg);
		assertEquals("null", ShadowLog.getLogsForTag("Ipc").get(0).msg);
	}
}
