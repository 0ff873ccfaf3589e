/*
 * Runs a plug-in manager subclass over a temporary folder holding one empty echo.dex file, with
 * the plug-in class named by pluginClassName. loadSync loads from that folder, creates the plug-in
 * and calls init, which calls back into the manager. Outcomes reach the manager through its
 * onPlugin hooks. release frees the plug-ins once and signals through onPluginAllReleased.
 * SkyPluginParam's rule that the first value of a key wins is checked on its own.
 */
package com.obbetia.framework.skysdk.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SkyPluginManagerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A plug-in as a TV plug-in package ships it; it calls its manager back from init. */
	public static class EchoPlugin extends SkyPlugin {
		boolean released;

		@Override
		protected void init() throws SkyPluginException {
			// Calls back through callback, which reaches onPluginCallback as function "ready" with
			// the plug-in's name as a parameter.
			SkyPluginParam param = new SkyPluginParam();
			param.add("name", getName());
			callback("ready", param);
		}

		@Override
		public void release() throws SkyPluginException {
			released = true;
		}

		@Override
		public int getVersion() {
			return 3;
		}

		@Override
		public String getName() {
			return "echo";
		}

		@Override
		public SkyPluginParam setConfig(String key, SkyPluginParam value) {
			return value;
		}

		@Override
		public SkyPluginParam getConfig(String key, SkyPluginParam defvalue) {
			return defvalue;
		}
	}

	/**
	 * Each hook stores what it receives: the loaded list, the load failure and the callback text.
	 * A latch marks that release has finished.
	 */
	static class Manager extends SkyPluginManager {
		final String dir, className;
		List<SkyPlugin> loaded;
		Exception failure;
		String readyName;
		final CountDownLatch released = new CountDownLatch(1);

		Manager(Context context, String dir, String className) {
			super(context);
			this.dir = dir;
			this.className = className;
		}

		@Override
		protected String filepath() {
			return dir;
		}

		@Override
		protected String pluginClassName() {
			return className;
		}

		/**
		 * True once onPluginAllLoaded has stored a list.
		 */
		@Override
		public boolean ready() {
			return loaded != null;
		}

		@Override
		protected void onPluginLoadedException(String path, Exception e) {
			failure = e;
		}

		@Override
		protected void onPluginAllLoaded(List<SkyPlugin> plugins) {
			loaded = plugins;
		}

		@Override
		protected void onPluginReleasedException(SkyPlugin plugin, SkyPluginException e) {
		}

		@Override
		protected void onPluginAllReleased() {
			released.countDown();
		}

		@Override
		public SkyPluginParam onPluginCallback(SkyPlugin plugin, String function, SkyPluginParam param) {
			// For EchoPlugin this yields "ready:echo".
			readyName = function + ":" + param.get("name", String.class);
			return null;
		}
	}

	/**
	 * Creates plugins/ with an empty echo.dex inside and returns its absolute path with a trailing
	 * slash.
	 */
	String pluginDir() throws Exception {
		File dir = folder.newFolder("plugins");
		new File(dir, "echo.dex").createNewFile();
		return dir.getAbsolutePath() + "/";
	}

	@Test
	public void loadsInitsAndReleasesThePlugins() throws Exception {
		Manager manager = new Manager(RuntimeEnvironment.getApplication(), pluginDir(), EchoPlugin.class.getName());
		assertTrue(manager.loadSync());
		assertTrue(manager.ready());
		assertEquals(1, manager.loaded.size());
		assertEquals(3, manager.loaded.get(0).getVersion());
		assertEquals("ready:echo", manager.readyName);

		// The first release returns true and the latch waits up to 5 seconds for
		// onPluginAllReleased. A second release returns false.
		assertTrue(manager.release());
		assertTrue(manager.released.await(5, TimeUnit.SECONDS));
		assertFalse(manager.release());
	}

	@Test
	public void missingPluginClassIsReported() throws Exception {
		Manager manager = new Manager(RuntimeEnvironment.getApplication(), pluginDir(), "com.example.NoPlugin");
		assertFalse(manager.loadSync());
		// An unknown class name reaches onPluginLoadedException as ClassNotFoundException, and
		// onPluginAllLoaded is never called.
		assertTrue(manager.failure instanceof ClassNotFoundException);
		assertNull(manager.loaded);
	}

	@Test
	public void paramKeepsTheFirstValueOfAKey() {
		SkyPluginParam param = new SkyPluginParam();
		assertTrue(param.add("k", "first"));
		// add refuses a second value for a key by returning false. get with a non-matching type
		// gives null, as does get on a missing key.
		assertFalse(param.add("k", "second"));
		assertEquals("first", param.get("k", String.class));
		assertNull(param.get("k", Integer.class));
		assertNull(new SkyPluginParam().get("k"));
	}
}
