/*
 * Checks the device-info and system-info modules on plain Android and on a TV firmware. On
 * Android, identity comes from the secure ANDROID_ID setting and Build fields, the type is PAD,
 * and there is no channel. On the TV, identity and modes come from SystemService values and system
 * properties. The version there is the firmware string given to the test device, read as
 * major.minor plus an optional build part, with -1 when it does not parse.
 */
package veldatia.sal.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;
import android.os.SystemProperties;
import android.provider.Settings;

import com.elraro.system.SystemService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import veldatia.sal.SAL;
import veldatia.sal.SalTestDevice;

@RunWith(RobolectricTestRunner.class)
public class PlatformInfoTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SalTestDevice.aosp();
    }

    @Test
    public void androidDeviceIdentity() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        IDeviceInfo info = SAL.getModule(app, SAL.DEVICE_INFO);
        assertEquals("a1b2c3", info.getDeviceID());
        assertEquals(Build.BRAND, info.getBrand());
        assertEquals(Build.MODEL, info.getModel());
        assertEquals(IDeviceInfo.DEVICE_TYPE.PAD, info.getDeviceType());
    }

    @Test
    public void androidSystemInfoIsTheRelease() {
        ISystemInfo info = SAL.getModule(app, SAL.SYSTEM_INFO);
        // Only the major part of the release is compared. The version code is the version name
        // with its dots removed, so a name such as 6.10.170922 gives 610170922.
        assertEquals(Build.VERSION.RELEASE.split("\\.")[0], String.valueOf(info.getVersion().getMajor()));
        assertEquals(Long.parseLong(info.getVersionName().replace(".", "")), info.getVersionCode());
        assertEquals("", info.getChannel());
        assertFalse(info.isStoreModeOn());
    }

    @Test
    public void tvDeviceIdentity() throws Exception {
        SystemService tv = SalTestDevice.ccos("6.10.170922");
        tv.values.put("macAddress", "AA:BB:CC:00:11:22");
        tv.values.put("barcode", "BC-1");
        // "Box" in this property is expected to make the device type BOX.
        SystemProperties.set("ro.build.skyform", "Box");
        SystemProperties.set("third.get.system.scene", "child_mode");
        IDeviceInfo info = SAL.getModule(app, SAL.DEVICE_INFO);
        // The MAC from the TV values comes back lower-cased with the colons removed:
        // AA:BB:CC:00:11:22 becomes aabbcc001122.
        assertEquals("aabbcc001122", info.getMac());
        assertEquals("BC-1", info.getBarCode());
        assertEquals(IDeviceInfo.DEVICE_TYPE.BOX, info.getDeviceType());
        // The scene value "child_mode" is reported as the pattern "child".
        assertEquals("child", info.getPattern());

        // a MAC or barcode the TV's properties give wins, as stored
        SystemProperties.set("persist.third.get.mac", "AA:00");
        SystemProperties.set("persist.third.get.barcode", "BC-2");
        // The same info object is reused, so these properties are read at call time rather than
        // when the module was obtained.
        assertEquals("AA:00", info.getMac());
        assertEquals("BC-2", info.getBarCode());
    }

    @Test
    public void tvSystemInfoIsTheFirmwareVersionFile() throws Exception {
        SystemService tv = SalTestDevice.ccos("6.10.170922");
        SystemProperties.set("ro.skyserver.address", "tc.example");
        SystemProperties.set("persist.sys.sf_mode", "Other");
        tv.values.put("quickDemoMode", true);
        ISystemInfo info = SAL.getModule(app, SAL.SYSTEM_INFO);
        assertEquals(6, info.getVersion().getMajor());
        assertEquals(10, info.getVersion().getMinor());
        // 6.10.170922 splits into major 6 and minor 10, and the digits joined give 610170922.
        assertEquals(610170922L, info.getVersionCode());
        assertEquals("tc.example", info.getChannel());
        assertTrue(info.isStoreModeOn());
        assertTrue(info.isQuickDemoModeOn());
        assertFalse(info.isSupportScreenshot());
    }

    @Test
    public void aTwoPartFirmwareVersionIsRead() throws Exception {
        SalTestDevice.ccos("6.10");
        ISystemInfo info = SAL.getModule(app, SAL.SYSTEM_INFO);
        assertEquals(6, info.getVersion().getMajor());
        assertEquals(10, info.getVersion().getMinor());
        // With no build part the code is just the two parts joined: 6 and 10 give 610.
        assertEquals(610L, info.getVersionCode());
    }

    @Test
    public void anUnreadableFirmwareVersionIsUnknown() throws Exception {
        SalTestDevice.ccos("6.x");
        ISystemInfo info = SAL.getModule(app, SAL.SYSTEM_INFO);
        // "6.x" does not parse, so the major is -1 as well, not a partly filled 6.
        assertEquals(-1, info.getVersion().getMajor());
        assertEquals(-1, info.getVersionCode());
    }
}
