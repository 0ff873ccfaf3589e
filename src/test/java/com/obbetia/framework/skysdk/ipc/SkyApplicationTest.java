/*
 * Tests command routing between listeners in one process after IpcTestProcess has started it
 * against an IpcHub. setUp registers two listeners before the start so both receive
 * onCmdConnectorInit. Commands are addressed by elraro URIs naming a package and a target class
 * name. sendCommand can ask for an ack that returns through onResult, execCommand returns the
 * target's reply, and broadcastCmd reaches every listener. Processes of other packages are
 * modelled by ICmdReceiver stubs registered on the hub.
 */
package com.obbetia.framework.skysdk.ipc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obbetia.framework.skysdk.schema.ParcelableUtil;
import com.obbetia.framework.skysdk.schema.Priority;
import com.obbetia.framework.skysdk.schema.SkyCmdHeader;
import com.obbetia.ipchub.IpcHub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SkyApplicationTest {
	/**
	 * Package part of every URI built by uri(). initBindsTheHub checks that the hub holds a
	 * transport id above 0 for it.
	 */
	static final String PKG = "com.obbetia.smartsystem.vhome";

	/**
	 * Records what it handles and what comes back, with latches so tests can wait for calls. The
	 * volatile fields keep writes visible in case a call arrives on another thread.
	 */
	static class Listener implements SkyApplication.SkyCmdConnectorListener {
		final String name;
		final CountDownLatch handled = new CountDownLatch(1);
		final CountDownLatch result = new CountDownLatch(1);
		volatile boolean inited;
		volatile String handledFrom, handledCmd, resultFrom, resultCmd;
		volatile byte[] resultBody;

		Listener(String name) {
			this.name = name;
		}

		@Override
		public byte[] onHandler(String cmdUri, String key, byte[] content) {
			handledFrom = cmdUri;
			handledCmd = key;
			handled.countDown();
			// Replies with "re:" plus the content, so "hi" comes back as "re:hi". That reply is
			// what execCommand returns and what an ack delivers to onResult.
			return ("re:" + new String(content)).getBytes();
		}

		@Override
		public void onResult(String cmdUri, String key, byte[] content) {
			resultFrom = cmdUri;
			resultCmd = key;
			resultBody = content;
			result.countDown();
		}

		@Override
		public void onCmdConnectorInit() {
			inited = true;
		}

		@Override
		public String getCmdClassName() {
			// A command's URI path must hold this name to reach the listener.
			return name;
		}
	}

	/**
	 * An activity that answers every command with "shown" and ignores results and init.
	 */
	public static class ServiceActivity extends SkyActivity {
		@Override
		public byte[] onHandler(String cmdUri, String key, byte[] value) {
			return "shown".getBytes();
		}

		@Override
		public void onResult(String cmdUri, String key, byte[] value) {
		}

		@Override
		public void onCmdConnectorInit() {
		}
	}

	/** A process of another package, registered with the hub directly; it records each header. */
	static class OtherProcess extends ICmdReceiver.Stub {
		final List<SkyCmdHeader> headers = new ArrayList<SkyCmdHeader>();

		@Override
		public void onReceive(int telId, byte[] cmdUri, byte[] content) {
			// Keeps only the unmarshalled header; the tests read its priority.
			headers.add(ParcelableUtil.unmarshall(cmdUri, SkyCmdHeader.CREATOR));
		}

		@Override
		public byte[] onReceiveSync(int telId, byte[] cmdUri, byte[] content) {
			onReceive(telId, cmdUri, content);
			// Sync calls get an empty reply after being recorded.
			return new byte[0];
		}
	}

	/**
	 * JUnit makes a new test instance per method, so each test gets fresh listeners and unused
	 * latches.
	 */
	Listener a = new Listener("test.ListenerA");
	Listener b = new Listener("test.ListenerB");
	IpcHub hub;

	@Before
	public void setUp() throws Exception {
		// Added before the start so that the init reaches them.
		SkyApplication.addCmdListener(a);
		SkyApplication.addCmdListener(b);
		hub = IpcTestProcess.start();
	}

	@After
	public void tearDown() {
		SkyApplication.removeCmdListener(a);
		SkyApplication.removeCmdListener(b);
	}

	static SkyCmdURI uri(String target, String query) throws Exception {
		return new SkyCmdURI("elraro://" + PKG + "/" + target + "?cmd=" + query);
	}

	@Test
	public void initBindsTheHubAndTellsListeners() {
		assertNotNull(SkyCmdProcessInstance.getCmdInstance());
		assertTrue(hub.getTargetTransportID(PKG) > 0);
		assertTrue(a.inited);
		assertTrue(b.inited);
	}

	@Test
	public void commandWithAckIsHandledByTargetAndItsReplyReachesTheSender() throws Exception {
		// needack=true makes b's reply travel back to a as an onResult call.
		SkyApplication.sendCommand(a, uri(b.name, "ping&needack=true"), "hi".getBytes());

		assertTrue(a.result.await(5, TimeUnit.SECONDS));
		// handledFrom is the sender's URI, the package plus a's class name with no query;
		// handledCmd is the cmd value alone.
		assertEquals("elraro://" + PKG + "/test.ListenerA", b.handledFrom);
		assertEquals("ping", b.handledCmd);
		assertEquals("elraro://" + PKG + "/test.ListenerB", a.resultFrom);
		assertEquals("ping", a.resultCmd);
		assertArrayEquals("re:hi".getBytes(), a.resultBody);
		// the handler lets the reply's listener go
		Field handler = SkyCmdProcessInstance.class.getDeclaredField("cmdHandler");
		handler.setAccessible(true);
		Field ackQueue = SkyCmdHandler.class.getDeclaredField("cmdAckQueue");
		ackQueue.setAccessible(true);
		assertTrue(((Map<?, ?>) ackQueue.get(handler.get(SkyCmdProcessInstance.getCmdInstance()))).isEmpty());
	}

	@Test
	public void commandWithoutAckGetsNoReply() throws Exception {
		SkyApplication.sendCommand(a, uri(b.name, "ping"), "hi".getBytes());

		assertTrue(b.handled.await(5, TimeUnit.SECONDS));
		// Without needack nothing calls onResult, and 300 ms without a call is taken as no reply.
		assertFalse(a.result.await(300, TimeUnit.MILLISECONDS));
	}

	@Test
	public void execCommandReturnsTheReply() throws Exception {
		assertArrayEquals("re:x".getBytes(), SkyApplication.execCommand(a, uri(b.name, "sum"), "x".getBytes()));
		// No listener has the class name test.Nobody, so execCommand gives null.
		assertNull(SkyApplication.execCommand(a, uri("test.Nobody", "sum"), "x".getBytes()));
	}

	@Test
	public void removedListenerAndGlobalListener() throws Exception {
		SkyApplication.removeCmdListener(b);
		// Once b is removed, commands to its name get null at once.
		assertNull(SkyApplication.execCommand(a, uri(b.name, "sum"), "x".getBytes()));

		// With a global listener set, a null sender is accepted and the command goes out from b's
		// URI.
		SkyApplication.setGlobalListener(b);
		assertEquals(b, SkyApplication.getListener());
		assertArrayEquals("re:x".getBytes(), SkyApplication.execCommand(null, uri(a.name, "sum"), "x".getBytes()));
		assertEquals("elraro://" + PKG + "/test.ListenerB", a.handledFrom);
	}

	@Test
	public void skyActivityHandlesCommandsWhileItLives() throws Exception {
		ActivityController<ServiceActivity> activity = Robolectric.buildActivity(ServiceActivity.class).create();
		SkyCmdURI show = uri(ServiceActivity.class.getName(), "show");
		// While the activity is created, a command to its class name reaches its onHandler. After
		// destroy, the same command gives null.
		assertArrayEquals("shown".getBytes(), SkyApplication.execCommand(a, show, null));

		activity.destroy();
		assertNull(SkyApplication.execCommand(a, show, null));
	}

	@Test
	public void broadcastReachesEveryListener() throws Exception {
		SkyApplication.broadcastCmd(a, SkyCmdURI.generalBroadcastCmdUri("hello"), "all".getBytes());
		// Idling the main looper runs any broadcast delivery posted there.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(a.handled.await(5, TimeUnit.SECONDS));
		assertTrue(b.handled.await(5, TimeUnit.SECONDS));
		// The sender a also receives its own broadcast, and b sees it under the plain command name
		// with a's URI as the source.
		assertEquals("hello", b.handledCmd);
		assertEquals("elraro://" + PKG + "/test.ListenerA", b.handledFrom);
	}

	@Test
	public void onlyCommandsOfElraroPackagesGoOutAtMaxPriority() throws Exception {
		OtherProcess user = new OtherProcess(), other = new OtherProcess();
		// Registers two stub receivers under other package names on the hub's own transport id, so
		// commands for those packages land in the stubs.
		hub.addReceiver(hub.getTransportID(), "com.elraro.user", user);
		hub.addReceiver(hub.getTransportID(), "com.example.other", other);

		SkyApplication.execCommand(a, new SkyCmdURI("elraro://com.elraro.user/Svc?cmd=one"), null);
		SkyApplication.execCommand(a, new SkyCmdURI("elraro://com.example.other/Svc?cmd=two"), null);

		// The command to com.elraro.user went out at Priority.MAX, and the one to
		// com.example.other at Priority.MIN.
		assertEquals(Priority.MAX, user.headers.get(0).getPriority());
		assertEquals(Priority.MIN, other.headers.get(0).getPriority());
	}
}
