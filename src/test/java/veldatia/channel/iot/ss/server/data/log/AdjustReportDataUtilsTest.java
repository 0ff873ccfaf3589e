/*
 * Checks how AdjustReportDataUtils builds a report header: tag, payload, target, timestamp and a
 * client part that is ClientDataByM on a phone or ClientDataByB on a TV. setUp resets each static
 * field of the utility by reflection, so each test reads the device afresh. SalTestDevice then
 * sets up plain Android or a CCOS TV. UserBehaviorAnalysis.deviceType chooses the client kind, and
 * tearDown puts it back to "mobile".
 */
package veldatia.channel.iot.ss.server.data.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;
import android.os.SystemProperties;

import com.elraro.system.SystemService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import veldatia.channel.iot.ss.analysis.UserBehaviorAnalysis;
import veldatia.sal.SalTestDevice;

@RunWith(RobolectricTestRunner.class)
public class AdjustReportDataUtilsTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // a new process: nothing of the device read yet
        for (Field field : AdjustReportDataUtils.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, field.getType() == String.class ? "" : null);
            }
        }
    }

    @After
    public void tearDown() {
        // The TV test sets "tv"; restoring it keeps other tests on the phone client.
        UserBehaviorAnalysis.deviceType = "mobile";
    }

    @Test
    public void aPhoneReportsAsAMobileClientAboutItsTarget() throws Exception {
        SalTestDevice.aosp();
        UserBehaviorAnalysis.lsid = "lsid-phone";
        AdjustReportData.PayLoadData payload = new AdjustReportData.PayLoadData();
        AdjustReportData report = AdjustReportDataUtils.getReportData(app, "cast", payload,
                new AdjustReportData.TargetData("tv", "lsid-tv"));
        AdjustReportData.ClientDataByM client = (AdjustReportData.ClientDataByM) report.getHeader().getClient();
        assertSame(payload, report.getPayload());
        assertEquals("cast", report.getHeader().getTag());
        // On plain Android the client type is "mobile-android" and the model is Build.MODEL.
        assertEquals("mobile-android", client.getDeviceType());
        assertEquals(Build.MODEL, client.getModel());
        assertEquals("lsid-phone", client.getSourceLsid());
        // The target type and lsid come from the TargetData passed in.
        assertEquals("tv lsid-tv", client.getTargetType() + " " + client.getTargetLsid());

        // a later report about no device has no target and its own time; the first keeps its own
        Thread.sleep(2);
        AdjustReportData later = AdjustReportDataUtils.getReportData(app, "open", null, null);
        assertNull(later.getHeader().getClient().getTargetLsid());
        // This would fail if each call refilled one shared client object.
        assertEquals("lsid-tv", client.getTargetLsid());
        assertTrue(later.getHeader().getTimestamp() > report.getHeader().getTimestamp());
    }

    @Test
    public void aTvReportsItsOwnIdentityFromTheSal() throws Exception {
        SystemService tv = SalTestDevice.ccos("6.10.170922");
        // The MAC comes from the TV system service with colons removed and lower-cased:
        // "00:AA:BB:CC:DD:EE" becomes "00aabbccddee".
        tv.values.put("macAddress", "00:AA:BB:CC:DD:EE");
        // The did is read from persist.sys.active_id and the model from ro.build.skytype.
        SystemProperties.set("persist.sys.active_id", "active-42");
        SystemProperties.set("ro.build.skytype", "G7");
        UserBehaviorAnalysis.deviceType = "tv";
        AdjustReportData.ClientDataByB client = (AdjustReportData.ClientDataByB) AdjustReportDataUtils
                .getReportData(app, "boot", null, null).getHeader().getClient();
        assertEquals("tv", client.getDeviceType());
        assertEquals("active-42", client.getDid());
        assertEquals("00aabbccddee", client.getMac());
        assertEquals("G7", client.getModel());
        // The version file's "6.10.170922" with its dots removed gives "610170922".
        assertEquals("610170922", client.getSysVersion());
        assertEquals(app.getPackageName(), client.getPkg());
    }
}
