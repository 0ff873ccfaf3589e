/*
 * Checks three things. UserInfo must keep its fields through both its string and its byte form,
 * and join must merge an update into current info. MemberParams must survive its byte encoding,
 * and the temporary session is built from the MAC system property.
 */
package com.elraro.user.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {
	/** The SkyData sample that UserInfo.main decodes. */
	static final String SAMPLE = "H4sIAAAAAAAAAC2NwQrCMBBEv0goFpS6LAg9CdKD+APbZm2DabbsJqh/b4gOc5h3mJmzJT2NXtPi6INN0a4ajN/YQOLA2yKRB0F4sZ+XhCAbKyXRXhxjB9lYL5NErOnGFAZa+UeDn56VyK0+QimaRAp3GhGW/xyv5AMCOadsVkJOcpXZx/Jftx12+3Z/bA8teOuzKseEDwrGYH6OlLKWuy/ygtGBygAAAA==";

	@Test
	public void userInfoSurvivesBothEncodings() {
		UserInfo sample = new UserInfo(SAMPLE);
		// The sample decodes to fixed field values, with isCurrent false.
		assertEquals("92327363", sample.userId);
		assertEquals("admin", sample.userNickName);
		assertEquals(9, sample.operatorCode);
		assertFalse(sample.isCurrent);

		// Changed fields, including the boolean isCurrent, must come back from both toString and
		// getBytes.
		sample.email = "a@b.example";
		sample.isCurrent = true;
		UserInfo text = new UserInfo(sample.toString());
		assertEquals("a@b.example", text.email);
		assertTrue(text.isCurrent);
		UserInfo bytes = new UserInfo(sample.getBytes());
		assertEquals("admin", bytes.userNickName);
		assertTrue(bytes.isCurrent);

		// Bytes of a serialised map that is not a UserInfo give an object with null fields rather
		// than an exception.
		UserInfo foreign = new UserInfo(SkyObjectByteSerialzie.toBytes(new HashMap<String, String>()));
		assertNull(foreign.userId);
	}

	@Test
	public void joinKeepsValuesTheNewInfoLeavesEmpty() {
		UserInfo current = new UserInfo(SAMPLE);
		UserInfo update = new UserInfo();
		// An empty string counts as left empty, so join keeps "admin". The non-empty email and a
		// sex of 1 replace the old values, while operatorCode, never set on the update, stays 9.
		update.userNickName = "";
		update.email = "new@b.example";
		update.sex = 1;
		current.join(update);
		assertEquals("admin", current.userNickName);
		assertEquals("new@b.example", current.email);
		assertEquals(9, current.operatorCode);
		assertEquals(1, current.sex);
	}

	@Test
	public void memberParamsAndTemporarySession() {
		MemberParams params = new MemberParams();
		params.add("level", 3);
		assertEquals(Integer.valueOf(3), new MemberParams(params.getBytes()).get("level", Integer.class));
		// One byte that is no valid encoding gives empty params, so get returns null.
		assertNull(new MemberParams(new byte[] {1}).get("level"));

		// A MAC with only three groups gives no temporary session. A full MAC gives hex digits, a
		// colon and the MAC in lower case without colons; for example "AA:BB:CC:DD:EE:FF" ends in
		// aabbccddeeff.
		ShadowSystemProperties.override("third.get.mac", "AA:BB:CC");
		assertNull(SessionUtils.getTmpSession());
		ShadowSystemProperties.override("third.get.mac", "AA:BB:CC:DD:EE:FF");
		String session = SessionUtils.getTmpSession();
		assertTrue(session.matches("[0-9a-f]+:aabbccddeeff"));
		// Passing the stripped MAC directly gives the same string as reading the system property.
		assertEquals(session, SessionUtils.getTmpSession("001122334455"));
	}
}
