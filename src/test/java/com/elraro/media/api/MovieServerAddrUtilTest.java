/*
 * Tests the server-address table in MovieServerAddrUtil and the VIP handling in
 * SkyMovieGlobalState. setUp supplies a HISTORY_SERVER meta-data entry and third.get.* system
 * properties, so the table reads test-mode addresses that point at this machine. Static helpers
 * that swap the host and port in URLs are checked on full, empty and scheme-less inputs. The VIP
 * test covers the product-info request sent as a service intent, the reuse of a successful answer,
 * and listener registration.
 */
package com.elraro.media.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.obbetia.framework.skysdk.ipc.SkyContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MovieServerAddrUtilTest {
	Application app;

	/**
	 * The table is built once per process, from the app's meta-data and, on a test device, from
	 * the third.get.<type> settings, which point the servers at this machine.
	 */
	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		SkyContext.setContext(app);
		Bundle meta = new Bundle();
		meta.putString("HISTORY_SERVER", "http://127.0.0.1:8091/history");
		// HISTORY_URL is read from this meta-data key in the package's application info.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
		// This property puts the table into test mode. PAY_URL then comes from its own third.get
		// property.
		ShadowSystemProperties.override("third.get.movie.test", "1");
		ShadowSystemProperties.override("third.get.PAY_URL", "http://127.0.0.1:8090/pay");
	}

	@Test
	public void serverAddressesComeFromMetaDataAndTestSettings() {
		MovieServerAddrUtil table = MovieServerAddrUtil.INSTANCE;
		assertTrue(table.isTest());
		assertEquals("http://127.0.0.1:8090/pay", table.getServiceAddr(MovieServerAddrUtil.MSType.PAY_URL));
		assertEquals("http://127.0.0.1:8091/history", table.getServiceAddr(MovieServerAddrUtil.MSType.HISTORY_URL));

		table.updateHostCfg("127.0.0.1", "localhost");
		assertEquals("http://localhost/pay", table.getServiceAddrWithCfg(MovieServerAddrUtil.MSType.PAY_URL));
		assertEquals("http://127.0.0.1:8090/pay", table.resetHost("http://127.0.0.1:8090/pay"));
	}

	@Test
	public void hostsAreReplacedInUrls() {
		assertEquals("http://new.example:8080/a/b", MovieServerAddrUtil.replaceDomainAndPort("new.example", "8080", "http://old.example/a/b"));
		// A URL with only a scheme gets the new host and no port when the port is null.
		assertEquals("http://new.example", MovieServerAddrUtil.replaceDomainAndPort("new.example", null, "http://"));
		// Without a scheme, the whole string is treated as the host, so old.example becomes
		// new.example:81.
		assertEquals("new.example:81", MovieServerAddrUtil.replaceDomainAndPort("new.example", "81", "old.example"));
		// replaceDomainAndPort2 takes the scheme and host from its first argument, so https
		// replaces http and the path /a stays.
		assertEquals("https://new.example/a", MovieServerAddrUtil.replaceDomainAndPort2("https://new.example", "http://old.example/a"));
		assertEquals("https://new.example", MovieServerAddrUtil.replaceDomainAndPort2("https://new.example", "http://"));
		assertEquals("old.example", MovieServerAddrUtil.getHost("http://old.example:8080/a"));
		// getHost drops the scheme, port and path, and returns a bare host as it is.
		assertEquals("old.example", MovieServerAddrUtil.getHost("old.example"));
	}

	@Test
	public void vipStateAndProductInfoRequests() {
		SkyMovieGlobalState state = SkyMovieGlobalState.INSTANCE;
		state.refreshVipProductInfo("");
		final List<String> answers = new ArrayList<String>();
		SkyMovieGlobalState.VipInfoResultListener listener = new SkyMovieGlobalState.VipInfoResultListener() {
			@Override
			public void callResultVipInfo(int code, String msg, String result) {
				answers.add(code + ":" + result);
			}
		};
		final int[] changes = {0};
		SkyMovieGlobalState.VipSateChangeListener change = new SkyMovieGlobalState.VipSateChangeListener() {
			@Override
			public void setVipStateChange() {
				changes[0]++;
			}
		};

		state.getVipProuctInfo("test", listener);
		Intent check = shadowOf(app).getNextStartedService();
		assertEquals("movie.cmd.CHECK_VIP_INFO", check.getAction());
		assertEquals(app.getPackageName(), check.getPackage());
		// A failed answer with code 1 reaches the waiting listener with a null result.
		state.callResultVipProductInfo(1, "busy", null);
		// The failure was not kept, so this call waits for the next callResultVipProductInfo.
		state.getVipProuctInfo("test", listener);
		state.callResultVipProductInfo(0, "", "products");
		// After a code 0 answer, the next call gets the kept result at once. That gives the third
		// entry without another result call.
		state.getVipProuctInfo("test", listener);
		assertEquals("[1:null, 0:products, 0:products]", answers.toString());

		state.setVipSateChangeListener(change);
		// Registering the same listener twice still gives one call per notify, so the duplicate is
		// ignored.
		state.setVipSateChangeListener(change);
		state.setVip(true);
		state.notifyVipChange();
		state.removieListener(change);
		// After removal, this notify reaches no listener, so the count stays at one.
		state.notifyVipChange();
		assertTrue(state.isVip());
		assertEquals(1, changes[0]);
	}
}
