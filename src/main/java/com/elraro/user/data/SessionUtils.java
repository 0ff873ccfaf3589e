/*
 * Builds a temporary session string from a random hex number and the device MAC, which is read
 * from a system property. The first successful result is cached in a static field and returned by
 * every later call.
 */
package com.elraro.user.data;

import com.obbetia.framework.skysdk.properties.SkySystemProperties;

import java.security.SecureRandom;
import java.util.Locale;

/**
 * 根据MAC生成临时session。
 */
public class SessionUtils {

	private final static String TAG = "SessionUtils";

	private static String tmpSession = null;

	public static String getTmpSession() {

		String mac = getMAC();

		return getTmpSession(mac);

	}

	public static String getTmpSession(String mac) {

		// A cached session wins even when a different mac is passed in.
		if (tmpSession != null && !tmpSession.isEmpty())
			return tmpSession;

		// Only a 12-character mac is accepted; otherwise null is returned and nothing is cached,
		// so a later call tries again.
		if (mac != null && mac.length() == 12) {
			tmpSession = Integer.toHexString(new SecureRandom().nextInt()) + ":" + mac;
			ULog.i(TAG, "getTmpSession: " + tmpSession);
		} else {
			ULog.e(TAG, "getTmpSession, get mac is error, " + mac);
		}

		return tmpSession;
	}

	private static String getMAC() {
		String mMac = SkySystemProperties.getProperty("third.get.mac");

		if (mMac != null && !mMac.isEmpty()) {
			ULog.i(TAG, "getMAC: mac before format = " + mMac);
			// Colons are removed and letters lowered, so "AA:BB:CC:DD:EE:FF" becomes
			// "aabbccddeeff".
			mMac = mMac.replace(":", "").toLowerCase(Locale.getDefault());
			ULog.i(TAG, "getMAC: mac = " + mMac);
		}

		//去除非法的MAC
		if (mMac != null && mMac.length() < 12) { //非法的MAC，置空
			ULog.e(TAG, "get mac = " + mMac + ", reset.");
			mMac = "";
		}

		return mMac;
	}
}
