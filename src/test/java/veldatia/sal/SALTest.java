/*
 * Exercises SAL.getModule, which hands out a module for the current platform. On a CCOS TV, a call
 * the TV module does not implement falls through to the Android module, and a call no platform
 * implements throws SalNotImplementException. Further tests cover SalModuleProxy failing a call
 * its only module cannot serve, the debug flag, and SalPluginLoader's check for a plugin package.
 * setUp resets SAL to a plain Android device before each test.
 */
package veldatia.sal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemProperties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import veldatia.sal.audio.IAudio;
import veldatia.sal.exception.SalNotImplementException;
import veldatia.sal.impl.aosp.picture.PictureImpl;
import veldatia.sal.plugin.SalPluginLoader;
import veldatia.sal.proxy.SalModuleProxy;
import veldatia.sal.system.ISystem;

@RunWith(RobolectricTestRunner.class)
public class SALTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SalTestDevice.aosp();
    }

    @Test
    public void aModuleAnswersFromAndroidOnAPlainDevice() {
        ISystem system = SAL.getModule(app, SAL.SYSTEM);
        // The Android system module writes and reads system properties; a missing int property
        // gives back the default, here 7.
        system.setProperty("persist.sal.test", "on");
        assertEquals("on", system.getProperty("persist.sal.test", "off"));
        assertEquals(7, system.getPropertyInt("persist.sal.none", 7));
    }

    @Test
    public void onATvACallTheTvDoesNotImplementFallsThroughToAndroid() throws Exception {
        SalTestDevice.ccos("6.10.170922");
        SystemProperties.set("persist.sal.test", "tv");
        // The TV module answers getProperty itself, so the value set for the TV is read.
        assertEquals("tv", SAL.getModule(app, SAL.SYSTEM).getProperty("persist.sal.test", ""));

        // the TV's click module has no way to start an activity: Android's starts it
        Intent intent = new Intent("veldatia.test.OPEN");
        SAL.getModule(app, SAL.CLICK).startActivityWithParams(intent);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("veldatia.test.OPEN", started.getAction());
        // The new-task flag is needed because the start is made from the application context, not
        // from an activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void aModuleNoPlatformSuppliesIsNotImplemented() {
        // getModule still returns a module here; the failure comes only when a method is called.
        assertNotNull(SAL.getModule(app, SAL.AI));
        try {
            SAL.getModule(app, SAL.AI).isAiSupport();
            fail();
        } catch (SalNotImplementException expected) {
        }
        // a call the last platform does not implement either
        try {
            SAL.getModule(app, SAL.AD).getWarnFlag();
            fail();
        } catch (SalNotImplementException expected) {
        }
        assertNotNull(SAL.getModule(app, SAL.SETTING));
    }

    @Test
    public void aCallThatCannotReachItsModuleFailsWithItsOwnError() {
        // The proxy's only module is a PictureImpl, which is not an IAudio.
        IAudio audio = new SalModuleProxy<>(IAudio.class,
                new SalModuleProxy.ProxyModule[]{new SalModuleProxy.ProxyModule("AOSP", new PictureImpl(app))}).attach();
        try {
            // Fails with IllegalArgumentException, not SalNotImplementException.
            audio.getVolume();
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void debugModeIsSetAndReadByReflection() {
        SAL.setDebugMode(false);
        assertFalse(SAL.isDebugMode());
        SAL.setDebugMode(true);
        assertTrue(SAL.isDebugMode());
        // Put back to false so tests that run later are not in debug mode.
        SAL.setDebugMode(false);
    }

    @Test
    public void onlyASystemAppSignedByThePlatformIsTakenAsThePlugin() {
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "veldatia.sal.platform";
        plugin.applicationInfo = new ApplicationInfo();
        plugin.applicationInfo.packageName = plugin.packageName;
        shadowOf(app.getPackageManager()).installPackage(plugin);
        // A package with the plugin's name is refused while it is not a system app.
        assertFalse(SalPluginLoader.isSupport(app));

        // Adding FLAG_SYSTEM and installing again makes the same package accepted.
        plugin.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).installPackage(plugin);
        assertTrue(SalPluginLoader.isSupport(app));
    }
}
