/*
 * Tests the system module on plain Android and on TV firmwares of several versions. The shared
 * screenshot listener records each success as width x height, or "empty" when the saved file has
 * no bytes, and each failure with its message. Android tests use the package manager shadow for
 * the home activity and a broadcast for the device name. TV tests read what the module leaves in
 * the SystemService values and actions, including which command a key press or a reboot becomes on
 * each version.
 */
package veldatia.sal.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;

import com.elraro.system.SystemService;
import com.obbetia.framework.virtualinput.ObbetiaKeyMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import veldatia.sal.SAL;
import veldatia.sal.SalTestDevice;

@RunWith(RobolectricTestRunner.class)
public class SystemTest {
    Application app;
    /**
     * JUnit creates a new instance for each test, so this list starts empty in every test.
     */
    final List<String> shots = new ArrayList<>();
    final IScreenshotListener screenshotListener = new IScreenshotListener() {
        @Override
        public void onScreenshotSuccess(String path, int width, int height) {
            // Checking the file length means a success callback that left an empty file still
            // fails the string comparison.
            shots.add(new File(path).length() > 0 ? width + "x" + height : "empty");
        }

        @Override
        public void onScreenshotFailed(int code, String msg) {
            shots.add("failed " + msg);
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SalTestDevice.aosp();
    }

    @Test
    public void androidHomeAndDeviceName() {
        ComponentName launcher = new ComponentName("com.example.launcher", "com.example.launcher.Home");
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        // The activity gets a MAIN filter with the HOME and DEFAULT categories so that it resolves
        // as home; the expected result is its whole ComponentName.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, home);
        ISystem system = SAL.getModule(app, SAL.SYSTEM);
        assertEquals(launcher, system.getHomePackageName());

        // A listener set again replaces the earlier one.
        system.setDeviceNameListener(name -> { });
        List<String> names = new ArrayList<>();
        system.setDeviceNameListener(names::add);
        system.setDeviceName("Living room");
        // The local-name-changed broadcast is delivered when the main looper is idled, and only
        // the second listener is expected to have recorded the name.
        app.sendBroadcast(new Intent(android.bluetooth.BluetoothAdapter.ACTION_LOCAL_NAME_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Living room", system.getDeviceName());
        assertEquals("[Living room]", names.toString());
    }

    @Test
    public void tvScreenshotAndDeviceName() throws Exception {
        SystemService tv = SalTestDevice.ccos("6.10.170922");
        ISystem system = SAL.getModule(app, SAL.SYSTEM);
        system.screenShot(640, 360, screenshotListener);
        assertEquals("[640x360]", shots.toString());

        List<String> names = new ArrayList<>();
        // Clearing with null and then setting a listener works without any broadcast from the
        // test; idling the main looper is enough for the name to arrive.
        system.setDeviceNameListener(null);
        system.setDeviceNameListener(names::add);
        system.setDeviceName("Bedroom TV");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bedroom TV", system.getDeviceName());
        assertEquals("[Bedroom TV]", names.toString());
    }

    @Test
    public void olderTvScreenshotComesBackAsACommand() throws Exception {
        SystemService tv = SalTestDevice.ccos("4.3.180101");
        SAL.getModule(app, SAL.SYSTEM).screenShot(320, 180, screenshotListener);
        assertEquals("[320x180]", shots.toString());
        // On this older firmware the screenshot still reaches the listener at the requested size,
        // and the TV is also sent a release-screenshot command.
        assertTrue(tv.actions.contains("TC_SYSTEM_CMD_RELEASE_SCREENSHOT"));
    }

    @Test
    public void tvKeysGoToTheVirtualInputOrOnOlderTvsToTheDeService() throws Exception {
        SystemService tv = SalTestDevice.ccos("6.10.170922");
        SAL.getModule(app, SAL.SYSTEM).invokeSelsaRixKey(KeyEvent.KEYCODE_HOME);
        SAL.getModule(app, SAL.SYSTEM).invokeSelsaRixKey(KeyEvent.KEYCODE_SEARCH);
        // On 6.10 HOME becomes a CMD_KEY_INPUT action, while SEARCH leaves none, so exactly one
        // entry is expected.
        assertEquals("[CMD_KEY_INPUT SKY_KEY_HOME]", tv.actions.toString());

        // A newer firmware that reports the virtual input API receives the key as a clickKey
        // virtual input instead.
        tv = SalTestDevice.ccos("7.0.200101");
        tv.values.put("virtualInputApi", true);
        SAL.getModule(app, SAL.SYSTEM).invokeKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_BACK.key_value());
        assertEquals("[TC_SYSTEM_CMD_VIRTUAL_INPUT [clickKey, " + ObbetiaKeyMap.ObbetiaKey.SKY_KEY_BACK.key_value() + "]]",
                tv.actions.toString());
    }

    @Test
    public void tvModesAndPower() throws Exception {
        SystemService tv = SalTestDevice.ccos("6.20.190101");
        ISystem system = SAL.getModule(app, SAL.SYSTEM);
        system.setChildDistanceRemind(true);
        assertTrue(system.getChildDistanceRemindStatus());
        system.setBootSourceHome(true);
        assertTrue(system.isBootStartHomePage());
        assertTrue(system.setSportMode(true));
        assertTrue(system.getSportMode());
        assertTrue(system.isSupportSportMode());
        system.registerKeepAliveServiceByAction("com.example.app", "com.example.KEEP", true);
        // Registration is stored under "keepLiveApp." followed by the package name, and
        // unregistering removes that key.
        assertTrue(tv.values.containsKey("keepLiveApp.com.example.app"));
        system.unRegisterKeepAliveServiceByAction("com.example.app");
        assertFalse(tv.values.containsKey("keepLiveApp.com.example.app"));
        // A shell command that succeeds is expected to return 0.
        assertEquals(0, system.exeCommand("true"));
        system.reboot();
        // Reboot is the only action recorded, so the mode setters above change state through
        // values rather than actions.
        assertEquals("[SYSTEM_MANAGER_CMD_REBOOT]", tv.actions.toString());
    }
}
