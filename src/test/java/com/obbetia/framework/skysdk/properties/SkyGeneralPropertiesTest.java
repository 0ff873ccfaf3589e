/*
 * Checks how general TV properties are read. System properties choose the model_type directory,
 * and a general_config.xml there supplies named values. Panel-size properties choose a subfolder
 * for the directory keys. Loaded keys are cached in a static field, so the tests call reload after
 * changing files or properties. Other tests cover SkySystemProperties, CcosProperty flags and
 * PerformanceUtil's cached performance value.
 */
package com.obbetia.framework.skysdk.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obbetia.framework.skysdk.ccos.CcosProperty;
import com.obbetia.framework.skysdk.util.PerformanceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The TV keeps its config under /system/pcfg/<model>_<type>; the test lays one down there for a
 * model of its own and takes it away afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class SkyGeneralPropertiesTest {
	/**
	 * nanoTime gives a model name unlikely to match an existing folder, so tearDown removes only
	 * what the test made.
	 */
	static final String MODEL = "TESTMODEL" + System.nanoTime();
	File pcfg = new File("/system/pcfg/" + MODEL + "_T1");
	boolean createdSystem;

	@Before
	public void setUp() throws Exception {
		// If /system did not exist before, tearDown removes the whole tree; otherwise it removes
		// only this model's folder.
		createdSystem = !new File("/system").exists();
		ShadowSystemProperties.override("ro.build.skymodel", MODEL);
		ShadowSystemProperties.override("ro.build.skytype", "T1");
	}

	@After
	public void tearDown() {
		delete(createdSystem ? new File("/system") : pcfg);
	}

	/**
	 * Depth first: children are deleted before their folder, because File.delete fails on a
	 * non-empty directory. listFiles gives null for a plain file, which ends the recursion.
	 */
	static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) delete(child);
		}
		file.delete();
	}

	/** Loads the config again, as a new process would. */
	static void reload() throws Exception {
		// Invokes the private static loadConfig and stores its result in mPropertyKeys, replacing
		// the cached keys.
		Method load = SkyGeneralProperties.class.getDeclaredMethod("loadConfig");
		load.setAccessible(true);
		Field keys = SkyGeneralProperties.class.getDeclaredField("mPropertyKeys");
		keys.setAccessible(true);
		keys.set(null, load.invoke(null));
	}

	void layDownConfig(String xml) throws Exception {
		File config = new File(pcfg, "config");
		// mkdirs also creates pcfg and /system when they are missing.
		config.mkdirs();
		FileWriter writer = new FileWriter(new File(config, "general_config.xml"));
		writer.write(xml);
		writer.close();
	}

	@Test
	public void readsTheGeneralConfigOfTheModel() throws Exception {
		// The file holds XML comments and a property without a name. The asserts show the named
		// properties are still read.
		layDownConfig("<?xml version=\"1.0\"?>\n<!-- tv -->\n<config>\n"
				+ "<property name=\"SOURCE_LIST\" value=\"HDMI1,AV\"/>\n"
				+ "<!-- note -->\n<property name=\"BOOT_AD\" value=\"TRUE\"/>\n"
				+ "<property name=\"BROWSER_LABEL_COUNT\" value=\"6\"/>\n"
				+ "<property value=\"nameless\"/>\n</config>\n");
		reload();

		assertEquals("HDMI1,AV", SkyGeneralProperties.getProperty(SkyGeneralProperties.GeneralPropKey.SOURCE_LIST));
		assertTrue(SkyGeneralProperties.getBoolProperty("BOOT_AD"));
		assertEquals(6, SkyGeneralProperties.getIntConfig("BROWSER_LABEL_COUNT"));
		// An absent key gives 0 from getIntConfig and null from getProperty.
		assertEquals(0, SkyGeneralProperties.getIntConfig("PANEL"));
		assertNull(SkyGeneralProperties.getProperty("PANEL"));
		// ROCONFIGDIR is the config folder under this model's directory, while RWDIR is
		// /data/ccos.
		assertEquals("/system/pcfg/" + MODEL + "_T1/config", SkyGeneralProperties.getProperty("ROCONFIGDIR"));
		assertEquals("/data/ccos", SkyGeneralProperties.getProperty(SkyGeneralProperties.GeneralPropKey.RWDIR));
	}

	@Test
	public void panelSizeFolderWinsForTheDirectories() throws Exception {
		// Both subfolders exist, so the properties decide. panel_size 55 picks 55, and adding the
		// panel param OLED makes 55_OLED win.
		new File(pcfg, "55").mkdirs();
		new File(pcfg, "55_OLED").mkdirs();
		ShadowSystemProperties.override("persist.sys.panel_size", "55");
		reload();
		assertEquals("/system/pcfg/" + MODEL + "_T1/55/config", SkyGeneralProperties.getProperty("ROMENUDIR"));

		ShadowSystemProperties.override("third.get.panel.param", "OLED");
		reload();
		assertEquals("/system/pcfg/" + MODEL + "_T1/55_OLED/config", SkyGeneralProperties.getProperty("ROMENUDIR"));
	}

	@Test
	public void systemPropertiesAndTvFlags() throws Exception {
		SkySystemProperties.setProperty("persist.sys.sf_mode", "Other");
		assertEquals("Other", SkySystemProperties.getProperty("persist.sys.sf_mode"));
		// After sf_mode is set to "Other", isStoreMode returns true.
		assertTrue(CcosProperty.isStoreMode());
		ShadowSystemProperties.override("third.get.facSingleKeyEnable", "1");
		// facSingleKeyEnable 1 turns the factory single-key flag on, and aistandbymode 0 turns
		// that flag off.
		assertTrue(CcosProperty.isFactorySingleKeyMode());
		ShadowSystemProperties.override("third.get.aistandbymode", "0");
		assertFalse(CcosProperty.isAistandbymode());
		// In this environment getHomePage6Version gives -1.
		assertEquals(-1, CcosProperty.getHomePage6Version(org.robolectric.RuntimeEnvironment.getApplication()));
	}

	@Test
	public void performanceIsTakenFromThePropertyOrElseMeasuredAndStored() throws Exception {
		// Reset to -1 before each call, so isHighPerformance reads the property again instead of
		// using the cached value.
		Field performance = PerformanceUtil.class.getDeclaredField("performance");
		performance.setAccessible(true);

		// A value starting with "1:" counts as high performance.
		ShadowSystemProperties.override("persist.sys.performance", "1:10");
		performance.setInt(null, -1);
		assertTrue(PerformanceUtil.isHighPerformance());

		// A value starting with "0:" makes the code measure instead. The result is written back as
		// "1:10" when high or "1:0" otherwise.
		ShadowSystemProperties.override("persist.sys.performance", "0:10");
		performance.setInt(null, -1);
		boolean high = PerformanceUtil.isHighPerformance();
		assertEquals("1:" + (high ? 10 : 0), SkySystemProperties.getProperty("persist.sys.performance"));
	}
}
