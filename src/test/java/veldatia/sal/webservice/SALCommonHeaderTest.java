/*
 * Checks the common web-service headers built for the calling app and an access token on plain
 * Android. The app's package, the model and the brand go under cPkg, cModel and cBrand. cTcVersion
 * must match the system-info module's version code, and the token itself must appear in no header
 * value.
 */
package veldatia.sal.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import veldatia.sal.SAL;
import veldatia.sal.SalTestDevice;

@RunWith(RobolectricTestRunner.class)
public class SALCommonHeaderTest {

    @Test
    public void theHeadersCarryTheDeviceFromTheSalAndTheCallingApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SalTestDevice.aosp();
        Map<String, String> headers = SALCommonHeader.getCommonHeaderMap(app, "access-token-1");
        assertEquals(app.getPackageName(), headers.get("cPkg"));
        assertFalse(headers.containsValue("access-token-1"));
        assertEquals(Build.MODEL, headers.get("cModel"));
        assertEquals(Build.BRAND, headers.get("cBrand"));
        assertEquals(String.valueOf(SAL.getModule(app, SAL.SYSTEM_INFO).getVersionCode()), headers.get("cTcVersion"));
    }
}
