/*
 * Drives the IPC-based user API against a UserService started in a test process. A sign-in by
 * login type shows in the login state, the account info and the tokens until logout. An API built
 * with a null listener works once a global listener is set. setUp signs out and starts a new
 * UserService before every test.
 */
package com.elraro.user.api.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elraro.user.UserAccount;
import com.elraro.user.UserService;
import com.elraro.user.data.LoginTypeData;
import com.obbetia.framework.skysdk.ipc.IpcTestProcess;
import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IpcUserApiImplTest {
	/**
	 * Handles no commands and answers no results; it only gives the client class name that the
	 * connection is opened under.
	 */
	static final SkyApplication.SkyCmdConnectorListener APP = new SkyApplication.SkyCmdConnectorListener() {
		@Override
		public byte[] onHandler(String cmdUri, String key, byte[] content) {
			return null;
		}

		@Override
		public void onResult(String cmdUri, String key, byte[] content) {
		}

		@Override
		public void onCmdConnectorInit() {
		}

		@Override
		public String getCmdClassName() {
			return "test.AccountClient";
		}
	};

	@Before
	public void setUp() throws Exception {
		UserAccount.signOut();
		new UserService(IpcTestProcess.start());
	}

	@Test
	public void signsInReadsTheAccountAndSignsOutThroughTheUserService() {
		UserApi api = new IpcUserApiImpl(APP);
		assertFalse(api.hasLogin());

		api.loginByType(SkyObjectByteSerialzie.toBytes(new LoginTypeData("wechat", "wx-7")));
		assertTrue(api.hasLogin());
		assertEquals("wx-7", api.getAccoutInfo().get("user_id"));
		assertNotNull(api.getToken("wechat"));
		// The session key is given in upper case here and still returns getSession's value.
		assertEquals(api.getSession(), api.getToken("SESSION"));
		assertTrue(api.isPublicAddress());
		// A token login through this API is expected to fail even while the user service is
		// running.
		assertFalse(api.loginByToken("tok"));

		api.logout();
		assertFalse(api.hasLogin());
		// After logout the session is null here, not the empty string the provider-based API
		// returns without a provider.
		assertNull(api.getSession());
		assertNull(api.getAccoutInfo());
	}

	@Test
	public void aNullListenerUsesTheGlobalOneAndFailsSafelyWithoutIt() {
		// With no listener passed and no global one set, the calls return false and null instead
		// of throwing.
		UserApi api = new IpcUserApiImpl(null);
		assertFalse(api.hasLogin());
		assertNull(api.getSession());

		// The global listener is set after the api object was built and the same object then signs
		// in, so the listener is not fixed at construction.
		SkyApplication.setGlobalListener(APP);
		api.loginByType(SkyObjectByteSerialzie.toBytes(new LoginTypeData("qq", "q-1")));
		assertTrue(api.hasLogin());
	}
}
