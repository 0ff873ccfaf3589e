/*
 * Covers AiotService's lifetime as AIOTLib.init drives it on each platform, and AiotLibSDK's
 * binding to the service. On TV, init starts the service in the foreground, and the service
 * returns START_NOT_STICKY. On phone no service is started, and on pad the service returns
 * START_STICKY. Destroying the service must release the native contract and clear the service
 * flag; a dropped binding must be reported once as fail and then as success again.
 */
package com.sollera.aiotlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;

import com.sollera.aiotlib.common.model.AiotAppData;
import com.sollera.lib.SkyAIOTContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The library's bootstrap and the service's lifetime; the client's connection.
 */
@RunWith(RobolectricTestRunner.class)
public class AiotServiceTest extends AiotTestBase {

    @Test
    public void initStartsTheForegroundServiceWhichReleasesTheLibraryWhenDestroyed() throws Exception {
        startService(AiotLibSDK.Platform.TV);
        // The start intent carries the service action and is limited to the app's own package.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.sollera.aiotlib.service", started.getAction());
        assertEquals(app.getPackageName(), started.getPackage());
        // The platform chosen at init goes into the header map as "TV".
        assertEquals("TV", AIOTLib.getDefault().getHeaderMap().get("platform"));
        assertEquals(102, shadowOf(service.get()).getLastForegroundNotificationId());
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification().getSmallIcon());
        // Calling onStartCommand directly returns the service's restart policy without Android
        // driving it.
        assertEquals(Service.START_NOT_STICKY, service.get().onStartCommand(started, 0, 1));

        connect(AiotLibSDK.Platform.TV, "user-1");
        assertTrue(AiotAppData.getInstance().isServiceInit());
        // Set to null so that the base class's stopService does not destroy the same service a
        // second time.
        service.destroy();
        service = null;
        assertFalse(SkyAIOTContract.is_init());
        assertFalse(AiotAppData.getInstance().isServiceInit());
    }

    @Test
    public void phoneLeavesTheServiceToItsBindingAndPadKeepsItSticky() throws Exception {
        startService(AiotLibSDK.Platform.PHONE);
        // On phone no start is requested and no foreground notification is posted.
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(service.get()).getLastForegroundNotification());
        // Destroyed by hand because the startService call below replaces the field with a new
        // controller.
        service.destroy();

        startService(AiotLibSDK.Platform.PAD);
        // A null intent, which Android passes when it restarts a sticky service, still gets
        // START_STICKY on pad.
        assertEquals(Service.START_STICKY, service.get().onStartCommand(null, 0, 1));
    }

    @Test
    public void clientIsToldOnceOfEachDisconnectAndReconnect() throws Exception {
        startService(AiotLibSDK.Platform.TV);
        final List<String> calls = Collections.synchronizedList(new ArrayList<>());
        AiotLibSDK.getDefault().init(app, AiotLibSDK.Platform.TV, new AiotLibSDK.InitListener() {
            @Override
            public void success() {
                calls.add("success");
            }

            @Override
            public void fail() {
                calls.add("fail");
            }
        });
        waitFor("connect", () -> calls.contains("success"));

        // The connection AiotLibSDK bound through; calling onServiceDisconnected by hand simulates
        // the service going away.
        ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
        connection.onServiceDisconnected(null);
        waitFor("reconnect", () -> calls.size() >= 3 && calls.get(calls.size() - 1).equals("success"));
        // Exactly one fail and then one success must follow the first success, with no duplicate
        // reports.
        assertEquals(List.of("success", "fail", "success"), calls);
    }
}
