/*
 * Checks the user API that reaches the account store through a content provider. After a sign-in
 * by login type it reports the login, the account info and the tokens, and after logout they are
 * gone. A token login is also visible through the V2 API. With no provider registered, the calls
 * checked return default values. setUp clears any account left by an earlier test, so each test
 * starts signed out.
 */
package com.elraro.user.api.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elraro.user.UserAccount;
import com.elraro.user.UserProvider;
import com.elraro.user.api.SkyUserApiV2;
import com.elraro.user.data.LoginTypeData;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentProviderUserApiImplTest {
	Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		UserAccount.signOut();
	}

	@Test
	public void signsInReadsTheAccountAndSignsOut() {
		// The provider is registered under ProviderConst.AUTHORITY before the API is built; the
		// third test leaves this out to see the defaults.
		Robolectric.setupContentProvider(UserProvider.class, ProviderConst.AUTHORITY);
		UserApi api = new ContentProviderUserApiImpl(app);
		assertFalse(api.hasLogin());

		api.loginByType(SkyObjectByteSerialzie.toBytes(new LoginTypeData("qq", "openid-1")));
		assertTrue(api.hasLogin());
		assertEquals("openid-1", api.getAccoutInfo().get("user_id"));
		assertEquals(api.getSession(), api.getToken("session"));
		// The session and the per-type token for "qq" must differ, so getToken cannot just return
		// the session for every key.
		assertNotEquals(api.getSession(), api.getToken("qq"));
		assertTrue(api.isPublicAddress());
		api.refreshAccountInfo();

		api.logout();
		assertFalse(api.hasLogin());
		assertNull(api.getAccoutInfo());
		assertNull(api.getToken("qq"));
	}

	@Test
	public void tokenLogin() {
		Robolectric.setupContentProvider(UserProvider.class, ProviderConst.AUTHORITY);
		UserApi api = new ContentProviderUserApiImpl(app);
		// An empty token is refused. "tok-9" is then accepted and read back under "ACCESS", and
		// through the V2 API under "access_token".
		assertFalse(api.loginByToken(""));
		assertTrue(api.loginByToken("tok-9"));
		assertEquals("tok-9", api.getToken("ACCESS"));
		assertEquals("tok-9", new SkyUserApiV2().getTokenV2(app, "access_token"));
		assertTrue(new SkyUserApiV2().hasLoginV2(app));
	}

	@Test
	public void withoutTheAccountAppAnswersAreDefaults() {
		// No provider is set up here, so the API has nothing to reach; this time the session comes
		// back as an empty string rather than null.
		UserApi api = new ContentProviderUserApiImpl(app);
		assertFalse(api.hasLogin());
		assertEquals("", api.getSession());
		assertTrue(api.isPublicAddress());
		assertFalse(api.loginByToken("tok"));
		assertNull(api.getAccoutInfo());
	}
}
