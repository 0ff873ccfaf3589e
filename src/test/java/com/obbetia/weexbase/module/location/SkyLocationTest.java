/*
 * Robolectric test of the skyLocation module, with GPS enabled and fine location granted through
 * shadows of the application and LocationManager. After init and requestLocation(true), each
 * simulated fix is expected to reach the first callback as a map holding type Android and an
 * Address. After requestLocation(false), further fixes send nothing.
 */
package com.obbetia.weexbase.module.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import com.obbetia.weexbase.JsPage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SkyLocationTest {

    @After
    public void tearDown() {
        JsPage.tearDown();
    }

    /**
     * Builds a GPS-provider Location at the given coordinates, stamped with the current time.
     */
    private static Location fix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void everyFixReachesJsAsAnAddressUntilStopped() throws Exception {
        Application app = JsPage.setUp();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // This fix is simulated before the module starts, yet the first response is expected to
        // carry it, with latitude 31.2.
        shadowOf(lm).simulateLocation(fix(31.2, 121.5));

        SkyLocation location = (SkyLocation) JsPage.open().getModule("skyLocation");
        JsPage.Callback callback = new JsPage.Callback();
        // init takes two callbacks, and only the first one is read in this test.
        location.init(callback, new JsPage.Callback());
        location.requestLocation(true);
        Map<String, Object> response = callback.nextMap();
        assertEquals("Android", response.get("type"));
        Address last = (Address) response.get("location");
        assertEquals(31.2, last.getLatitude(), 1e-9);

        shadowOf(lm).simulateLocation(fix(39.9, 116.4));
        assertEquals(116.4, ((Address) callback.nextMap().get("location")).getLongitude(), 1e-9);
        // After updates are stopped, the fix at 22.5, 114.1 must leave the callback empty.
        location.requestLocation(false);
        shadowOf(lm).simulateLocation(fix(22.5, 114.1));
        assertTrue(callback.isEmpty());
    }
}
