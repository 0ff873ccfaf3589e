/*
 * Checks device discovery in three ways. First, the Wi-Fi scan is matched against access-point
 * patterns fetched from the cloud. Second, a LAN discovery event is raised for an unbound device
 * only while discovery runs. Third, pattern JSON cached in DataCacheUtil stays valid for a day.
 * The first two tests start the phone service and connect user-1; the cache test works on
 * DiscoverDeviceModel and DataCacheUtil directly.
 */
package com.sollera.aiotlib.device.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.sollera.aiotlib.AiotLibSDK;
import com.sollera.aiotlib.AiotTestBase;
import com.sollera.aiotlib.common.util.DataCacheUtil;
import com.sollera.aiotlib.common.util.DateUtil;
import com.sollera.aiotlib.device.IDevice;
import com.sollera.aiotlib.device.discover.model.DiscoverDeviceModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/**
 * Devices in AP mode found by the Wi-Fi scan with the cloud's patterns, and devices found on
 * the LAN.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverDeviceTest extends AiotTestBase {
    private IDevice device;

    @Before
    public void setUp() throws Exception {
        startService(AiotLibSDK.Platform.PHONE);
        connect(AiotLibSDK.Platform.PHONE, "user-1");
        device = AiotLibSDK.getDefault().getDeviceImpl();
    }

    private static ScanResult accessPoint(String ssid) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = "02:00:00:00:00:02";
        result.level = -40;
        return result;
    }

    @Test
    public void accessPointsMatchingACloudPatternAreFound() {
        // The cloud answers the pattern request with one pattern, its password and one detail.
        // midea_ac_0a1b matches that pattern, and its two-letter group, ac, equals the detail's
        // key.
        cloudAnswers.put("/ap-pattern", "{\"code\":0,\"msg\":\"ok\",\"data\":[{\"pattern\":\"^midea_([a-z]{2})_[0-9a-f]{4}$\","
                + "\"password\":\"12345678\",\"details\":[{\"key\":\"ac\",\"brand\":\"Midea\",\"product\":\"Air conditioner\"}]}]}");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(accessPoint("HomeWifi"), accessPoint("midea_ac_0a1b")));
        device.startDiscoverWifiDevice();
        // The first scan starts 10 s after discovery starts; Android reports its results.
        String found = "wifi [{\"deviceDetail\":{\"brand\":\"Midea\",\"key\":\"ac\",\"product\":\"Air conditioner\"},"
                + "\"password\":\"12345678\",\"pattern\":\"^midea_([a-z]{2})_[0-9a-f]{4}$\",\"wifiInfo\":{\"BSSID\":\"02:00:00:00:00:02\","
                + "\"SSID\":\"midea_ac_0a1b\",\"frequency\":0,\"level\":-40}}]";
        // The wait is 15 s because the first scan comes only 10 s in. HomeWifi matches no pattern
        // and is left out of the event.
        waitFor(found, 15000, () -> events.has(found));
        assertTrue(cloudRequests.get(cloudRequests.size() - 1).startsWith("GET /ap-pattern"));
        device.stopDiscoverWifiDevice();
    }

    @Test
    public void unboundDevicesAreFoundOnTheLanWhileDiscoveryRuns() {
        AiotLibSDK.getDefault().getFamilyImp().addFamily(new Answer());
        // Binding and then unbinding leaves lamp-1 as a known but unbound device, which is what
        // LAN discovery reports. Neither Answer is awaited, so the steps rely on the order of the
        // requests.
        device.bindDevice("lamp-1", "", Collections.emptyMap(), new Answer());
        device.unBindDevice("lamp-1", new Answer());
        device.startDiscoverNetworkDevice();
        // The unbound lamp is reported with its id as its name and the type wifi.
        events.awaitLine("lan [{\"device_id\":\"lamp-1\",\"device_name\":\"lamp-1\",\"device_type\":\"wifi\"}]");

        // After discovery stops, binding fan-1 must not produce a second lan event. Awaiting that
        // bind gives any such event time to appear before the lines are counted.
        device.stopDiscoverNetworkDevice();
        Answer bound = new Answer();
        device.bindDevice("fan-1", "", Collections.emptyMap(), bound);
        bound.await();
        assertEquals(1, events.lines.stream().filter(line -> line.startsWith("lan")).count());
    }

    @Test
    public void cachedPatternsHoldForADay() {
        DiscoverDeviceModel model = new DiscoverDeviceModel();
        DataCacheUtil cache = DataCacheUtil.getInstance();
        long now = System.currentTimeMillis();
        cache.putString("savePatternJson", "");
        assertFalse(model.isSavePatternValid());
        cache.putString("savePatternJson", "{\"code\":0,\"data\":[]}");
        // The time is written in the format the model reads back, with hyphens in the time part.
        // At 23 hours old the cache is still within the day; at 25 hours, below, it is past it.
        cache.putString("savePatternTime", DateUtil.date2String(now - 23 * 3600 * 1000L, "yyyy-MM-dd HH-mm-ss"));
        assertTrue(model.isSavePatternValid());
        cache.putString("savePatternTime", DateUtil.date2String(now - 25 * 3600 * 1000L, "yyyy-MM-dd HH-mm-ss"));
        assertFalse(model.isSavePatternValid());
    }
}
