/*
 * Checks the common HTTP header map built from system properties, the package name and optional
 * account values. Account-derived keys appear only while a HeaderValue supplies them. They are
 * gone on the next call without one, so the shared instance does not carry them over.
 */
package com.elraro.webservice.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CommonHeaderTest {

	@Test
	public void headersComeFromTheDeviceSettings() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowSystemProperties.override("ro.build.skytype", "T9");
		ShadowSystemProperties.override("third.get.system.scene", "child_mode");
		// The country is sent URL-encoded as UTF-8, so "Ünïland" becomes %C3%9Cn%C3%AFland.
		ShadowSystemProperties.override("persist.sys.selectedCountry", "Ünïland");

		Map<String, String> headers = CommonHeader.getInstance().getCommonHeaderMap(app, null);
		assertEquals("T9", headers.get("cModel"));
		assertEquals("8", headers.get("headerVersion"));
		assertEquals(app.getPackageName(), headers.get("cPkg"));
		// The scene property "child_mode" is reported as "child", while cFMode falls back to
		// "Default".
		assertEquals("child", headers.get("cPattern"));
		assertEquals("Default", headers.get("cFMode"));
		assertEquals("%C3%9Cn%C3%AFland", headers.get("country"));
		assertFalse(headers.containsKey("cSID"));
	}

	@Test
	public void accountValuesAreAddedAndDroppedAgainWhenGone() {
		Application app = RuntimeEnvironment.getApplication();
		final Map<String, Object> account = new HashMap<String, Object>();
		account.put("open_id", "o-1");
		account.put("cRegId", "r-1");
		// Overrides only the account info and the SID; the other values come from the defaults for
		// the app.
		CommonHeader.HeaderValue signedIn = new CommonHeader.DefaultHeaderValue(app) {
			@Override
			public Map<String, Object> getAccountInfo() {
				return account;
			}

			@Override
			public String getSID() {
				return "sid-1";
			}
		};
		// A caller package passed in replaces the app's own package name in cPkg.
		Map<String, String> headers = CommonHeader.getInstance().getCommonHeaderMap(app, "com.example.caller", signedIn);
		assertEquals("o-1", headers.get("cOpenId"));
		assertEquals("r-1", headers.get("cRegId"));
		assertEquals("sid-1", headers.get("cSID"));
		assertEquals("com.example.caller", headers.get("cPkg"));

		// The same singleton is reused, so this call shows the signed-in entries are removed
		// rather than left in the map.
		headers = CommonHeader.getInstance().getCommonHeaderMap(app, null);
		assertFalse(headers.containsKey("cOpenId") || headers.containsKey("cRegId") || headers.containsKey("cSID"));
	}
}
