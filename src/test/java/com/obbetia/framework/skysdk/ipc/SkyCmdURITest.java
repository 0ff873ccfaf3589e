/*
 * Pins the parsing of elraro command URIs, the marshalling of headers and byte pairs through
 * ParcelableUtil, and the order of SkyCmdPool. A URI gives the package from its host, the target
 * class from its path, and the command and flags from its query. The pool hands commands out by
 * priority, then by arrival, and an override replaces a waiting command of the same name.
 */
package com.obbetia.framework.skysdk.ipc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obbetia.framework.skysdk.schema.ParcelableUtil;
import com.obbetia.framework.skysdk.schema.Priority;
import com.obbetia.framework.skysdk.schema.SkyCmdByte;
import com.obbetia.framework.skysdk.schema.SkyCmdHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkyCmdURITest {

	@Test
	public void parsesTargetCommandAndFlags() throws Exception {
		// Both flags are true here because the query sets them to true. Only the URI from
		// generalBroadcastCmdUri counts as a broadcast.
		SkyCmdURI uri = new SkyCmdURI("elraro://com.elraro.user/com.elraro.user.UserService?cmd=show&needack=true&override=true");
		assertEquals("com.elraro.user", uri.getCmdPackage());
		assertEquals("com.elraro.user.UserService", uri.getTargetClassName());
		assertEquals("show", uri.getCmd());
		assertTrue(uri.isCmdNeedAck());
		assertTrue(uri.isCmdIsOverride());
		assertFalse(uri.isBroadcastUri());
		assertTrue(SkyCmdURI.generalBroadcastCmdUri("show").isBroadcastUri());

		SkyCmdURI plain = new SkyCmdURI("elraro://a.b/C?cmd=go");
		assertFalse(plain.isCmdNeedAck());
		assertFalse(plain.isCmdIsOverride());
	}

	@Test
	public void emptyOrOddQueryValuesDoNotBreakTheParse() throws Exception {
		// An empty value gives an empty command. The value splits at the first '=' only, so
		// cmd=a=b yields "a=b". A bare needack with no value counts as false.
		assertEquals("", new SkyCmdURI("elraro://a.b/C?cmd=").getCmd());
		assertEquals("a=b", new SkyCmdURI("elraro://a.b/C?cmd=a=b").getCmd());
		SkyCmdURI flagOnly = new SkyCmdURI("elraro://a.b/C?cmd=go&needack");
		assertEquals("go", flagOnly.getCmd());
		assertFalse(flagOnly.isCmdNeedAck());
	}

	@Test
	public void otherSchemeIsRefused() throws Exception {
		try {
			// Any scheme other than elraro throws SkyCmdPathErrorException.
			new SkyCmdURI("http://a.b/C?cmd=go");
			fail();
		} catch (SkyCmdURI.SkyCmdPathErrorException expected) {
		}
	}

	@Test
	public void headerAndBytesSurviveMarshalling() {
		// Arguments are from, to, command, priority, needAck and override.
		SkyCmdHeader header = new SkyCmdHeader("elraro://a/B", "elraro://c/D?cmd=x", "x", Priority.HIGH, true, true);
		header.setSourceId("7");
		SkyCmdHeader back = ParcelableUtil.unmarshall(ParcelableUtil.marshall(header), SkyCmdHeader.CREATOR);
		assertEquals("elraro://a/B", back.getFrom());
		assertEquals("elraro://c/D?cmd=x", back.getTo());
		assertEquals(Priority.HIGH, back.getPriority());
		assertEquals(header.getCmdId(), back.getCmdId());
		// The command id is 36 characters long and survives the round trip. A header with empty
		// from, to and command has an empty id.
		assertEquals(36, back.getCmdId().length());
		assertTrue(back.isNeedAck() && back.isOverride());
		assertEquals("7", back.getSourceId());
		assertEquals("", new SkyCmdHeader("", "", "", Priority.MID, false, false).getCmdId());

		SkyCmdByte bytes = ParcelableUtil.unmarshall(ParcelableUtil.marshall(new SkyCmdByte(new byte[] {1, 2}, new byte[] {3})), SkyCmdByte.CREATOR);
		assertArrayEquals(new byte[] {1, 2}, bytes.getOutHeader());
		assertArrayEquals(new byte[] {3}, bytes.getOutBody());
	}

	/**
	 * Builds a command between fixed endpoints with no ack and no body; only name, priority and
	 * override vary.
	 */
	static SkyCmd cmd(String name, Priority priority, boolean override) {
		return new SkyCmd(new SkyCmdHeader("elraro://a/B", "elraro://c/D", name, priority, false, override), null);
	}

	@Test
	public void poolHandsOutByPriorityThenArrivalAndOverrideReplaces() {
		SkyCmdPool pool = new SkyCmdPool();
		pool.putCmd(cmd("low", Priority.LOW, false));
		pool.putCmd(cmd("mid1", Priority.MID, false));
		pool.putCmd(cmd("mid2", Priority.MID, false));
		pool.putCmd(cmd("max", Priority.MAX, false));
		// The override of mid1 takes the waiting mid1's place instead of queuing after mid2, and
		// removeAllCmd drops the low command. So the order is max, the overriding mid1, mid2, then
		// null.
		pool.putCmd(cmd("mid1", Priority.MID, true));
		pool.removeAllCmd("low");

		assertEquals("max", pool.getCmd().getCmdHeader().getCmd());
		SkyCmd replaced = pool.getCmd();
		assertEquals("mid1", replaced.getCmdHeader().getCmd());
		assertTrue(replaced.getCmdHeader().isOverride());
		assertEquals("mid2", pool.getCmd().getCmdHeader().getCmd());
		assertNull(pool.getCmd());
	}
}
