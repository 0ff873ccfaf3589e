/*
 * Starts the command process with no hub service to bind. Registered listeners are still told that
 * init finished. execCommand returns null, and a sent command never reaches its target.
 */
package com.obbetia.framework.skysdk.ipc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SkyApplicationNoHubTest {

	@Test
	public void withoutTheHubListenersAreToldAndCommandsGoNowhere() throws Exception {
		SkyApplicationTest.Listener a = new SkyApplicationTest.Listener("test.NoHubA");
		SkyApplicationTest.Listener b = new SkyApplicationTest.Listener("test.NoHubB");
		SkyApplication.addCmdListener(a);
		SkyApplication.addCmdListener(b);
		try {
			IpcTestProcess.start(null);
			assertTrue(a.inited);
			assertNull(SkyApplication.execCommand(a, SkyApplicationTest.uri(b.name, "sum"), "x".getBytes()));
			SkyApplication.sendCommand(a, SkyApplicationTest.uri(b.name, "ping"), "hi".getBytes());
			// Waits 200 ms and expects b's handled latch still at 1, meaning onHandler never ran.
			assertFalse(b.handled.await(200, TimeUnit.MILLISECONDS));
		} finally {
			// Listeners are registered through static calls, so they are removed even when an
			// assertion fails.
			SkyApplication.removeCmdListener(a);
			SkyApplication.removeCmdListener(b);
		}
	}
}
