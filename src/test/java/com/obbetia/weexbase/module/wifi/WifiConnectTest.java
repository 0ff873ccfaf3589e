/*
 * Tests the Wi-Fi connect module under VhomeApplication, with Robolectric's shadow WifiManager
 * playing the phone's radio. open gets the module from a fresh page and calls init. It also makes
 * binding to the IOT main-service action fail, so no real service is reached. save and joined fake
 * a saved network and the connection the phone reports. The tests cover the location-permission
 * prerequisite, enabling a saved network and waiting for the join, replacing a scanned network's
 * saved settings, and searching SSIDs by regular expression.
 */
package com.obbetia.weexbase.module.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.obbetia.vhome.VhomeApplication;
import com.obbetia.weexbase.JsPage;
import com.taobao.weex.WXSDKInstance;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import veldatia.channel.iot.IOTChannel;

/** Robolectric's WifiManager plays the phone's Wi-Fi; the module runs in the app WeexBaseApp starts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VhomeApplication.class)
public class WifiConnectTest {
    /**
     * This field and mWifi below are set by open, so each test calls open before using them.
     */
    private Application mApp;
    private WifiManager mWifi;

    @After
    public void tearDown() {
        JsPage.tearDown();
    }

    private WifiConnect open() {
        mApp = RuntimeEnvironment.getApplication();
        // This is declared before the page opens, so it is already in place for any bind made
        // while the module starts.
        shadowOf(mApp).declareActionUnbindable(IOTChannel.ACTION_MAIN_SERVICE);
        mWifi = (WifiManager) mApp.getSystemService(Context.WIFI_SERVICE);
        WifiConnect wifi = (WifiConnect) JsPage.open().getModule("weexWiFiConnect");
        wifi.init();
        return wifi;
    }

    private static ScanResult accessPoint(String ssid, String capabilities) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.capabilities = capabilities;
        result.level = -50;
        return result;
    }

    private int save(String ssid) {
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration keeps the SSID inside double quotes, so this helper adds them and
        // callers can pass bare names.
        config.SSID = "\"" + ssid + "\"";
        // Returns the network id the shadow assigns, which the tests use to check which network
        // was enabled.
        return mWifi.addNetwork(config);
    }

    private void joined(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // Replacing the shadow's connection info means any later getConnectionInfo call sees this
        // SSID.
        shadowOf(info).setSSID(ssid);
        shadowOf(mWifi).setConnectionInfo(info);
    }

    @Test
    public void prerequisitesAskForLocationAndThenReportReady() throws Exception {
        WifiConnect wifi = open();
        // The GPS provider is turned on so only the missing permission holds readiness back.
        shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        JsPage.Callback ready = new JsPage.Callback();
        wifi.checkPrerequisite(true, ready);
        WXSDKInstance page = wifi.mWXSDKInstance;
        // The permission is requested from the page's activity.
        assertTrue(Arrays.asList(shadowOf((Activity) page.getContext()).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_COARSE_LOCATION));

        // The grant comes first, then the result is replayed through the page; ready only gets its
        // map after that.
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        page.onRequestPermissionsResult(223, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(0, ready.nextMap().get("code"));
    }

    @Test
    public void aSavedNetworkIsEnabledAndJoined() throws Exception {
        WifiConnect wifi = open();
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        int home = save("home");
        JsPage.Callback joinedHome = new JsPage.Callback();
        // The saved network is enabled at once, before any join is reported.
        wifi.connectWifiWithPassword("home", "secret", 3000, joinedHome, 1);
        assertEquals(home, (int) shadowOf(mWifi).getLastEnabledNetwork().first);
        joined("home");
        // The map arrives only after joined, so the module waits for the SSID to show up rather
        // than answering when the network is enabled.
        Map<String, Object> result = joinedHome.nextMap();
        assertEquals(0, result.get("code"));
        assertEquals("home", result.get("ssid"));

        JsPage.Callback same = new JsPage.Callback();
        // Already connected to home, so connectWifi answers with this message.
        wifi.connectWifi("home", 3000, same);
        assertEquals("same mWifiManager don't need connect", same.nextMap().get("msg"));
    }

    @Test
    public void joiningAScannedNetworkReplacesItsSavedSettings() throws Exception {
        WifiConnect wifi = open();
        save("office");
        // Only office advertises WPA2-PSK; guest is an open network.
        shadowOf(mWifi).setScanResults(Arrays.asList(accessPoint("office", "[WPA2-PSK-CCMP][ESS]"), accessPoint("guest", "[ESS]")));
        JsPage.Callback found = new JsPage.Callback();
        wifi.findAndConnect("office", "secret", found);
        // The callback gets a plain true here, not a map.
        assertEquals(true, found.next());
        List<WifiConfiguration> saved = mWifi.getConfiguredNetworks();
        // The old office entry was replaced, not duplicated: one saved network whose preSharedKey
        // is the password in quotes.
        assertEquals(1, saved.size());
        assertEquals("\"secret\"", saved.get(0).preSharedKey);

        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        JsPage.Callback search = new JsPage.Callback();
        // The argument is a regular expression; off.* matches office but not guest.
        wifi.searchForSSIDs("off.*", search);
        Map<String, Object> ssids = search.nextMap();
        // The search reports code 1 here, unlike the 0 in the other tests.
        assertEquals(1, ssids.get("code"));
        assertEquals(Arrays.asList("office"), ssids.get("ssids"));
    }
}
