/*
 * Checks the AD and SCREEN_SAVER SAL modules. On plain Android both report no support, and dream
 * time is -1. On a CCOS TV the boot-ad calls change what the state queries report, and the warn
 * flag lives in a system property. A TV's dream time depends on its firmware version: 6.60 and
 * 6.10 report the saveScreenTime setting, while 5.49 reports -1.
 */
package veldatia.sal.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemProperties;

import com.elraro.system.SystemService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import veldatia.sal.SAL;
import veldatia.sal.SalTestDevice;
import veldatia.sal.screensaver.IScreensaver;

@RunWith(RobolectricTestRunner.class)
public class AdScreensaverTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SalTestDevice.aosp();
    }

    @Test
    public void androidHasNoBootAdsNorScreensaver() {
        assertFalse(SAL.getModule(app, SAL.AD).isSupportVideoAd());
        assertFalse(SAL.getModule(app, SAL.AD).isDeviceSupportSkip());
        assertFalse(SAL.getModule(app, SAL.SCREEN_SAVER).getIsSupportScreensaver());
        assertEquals(-1, SAL.getModule(app, SAL.SCREEN_SAVER).getDreamTime());
    }

    @Test
    public void tvBootAdStates() throws Exception {
        SalTestDevice.ccos("6.10.170922");
        IAD ad = SAL.getModule(app, SAL.AD);
        ad.mediaBootStart();
        assertTrue(ad.isMediaBootStart());
        // Finishing the resource update also clears the boot-started state.
        ad.onResUpdateFinish();
        assertFalse(ad.isMediaBootStart());
        assertTrue(ad.isResUpdateFinish());
        ad.mediaBootFinish();
        assertTrue(ad.isMediaBootFinish());
        // The warn flag is read from third.boot.warn, and clearWarnFlag sets that property to "0".
        SystemProperties.set("third.boot.warn", "1");
        assertEquals("1", ad.getWarnFlag());
        ad.clearWarnFlag();
        assertEquals("0", ad.getWarnFlag());
        assertEquals("/data/local/bootvideo.ts", ad.getBootVideoPath());
    }

    @Test
    public void tvDreamTimeIsTheScreensaverSettingFromFiveFiftyOn() throws Exception {
        SystemService tv = SalTestDevice.ccos("6.60.200101");
        // A setting of 2 is expected to read as five minutes, 300000 ms.
        tv.values.put("saveScreenTime", 2);
        IScreensaver screensaver = SAL.getModule(app, SAL.SCREEN_SAVER);
        assertEquals(5 * 60 * 1000, screensaver.getDreamTime());
        screensaver.setDreamTime(600000);
        // setDreamTime stores the milliseconds in third.get.dreamTimeout as a string.
        assertEquals("600000", SystemProperties.get("third.get.dreamTimeout"));

        // Each ccos call resets SAL, so the module is looked up again for the new version.
        SalTestDevice.ccos("6.10.170922").values.put("saveScreenTime", 2);
        assertEquals(5 * 60 * 1000, SAL.getModule(app, SAL.SCREEN_SAVER).getDreamTime());

        SalTestDevice.ccos("5.49.170922").values.put("saveScreenTime", 2);
        assertEquals(-1, SAL.getModule(app, SAL.SCREEN_SAVER).getDreamTime());
    }
}
