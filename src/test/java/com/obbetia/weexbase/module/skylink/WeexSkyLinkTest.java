/*
 * Drives the skylink module through a page that JsPage opens: init with a JS callback,
 * startListen, then startWifiCfg. A loopback UDP socket receives the JSON the module sends and
 * answers with a MAC ack. Each test instance opens that socket and writes its port to the
 * skylink.device.port system property before the test body runs. The tests check that isConfig
 * turns on only after init, that a saved network's key management and cipher travel in the
 * payload, and that a MAC filter drops acks from other devices.
 */
package com.obbetia.weexbase.module.skylink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.weexbase.JsPage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** A UDP peer on this machine plays the device being provisioned. */
@RunWith(RobolectricTestRunner.class)
public class WeexSkyLinkTest {
    /**
     * JUnit builds a new instance for every test method, so each test gets its own socket and the
     * property is rewritten before the module starts.
     */
    private final DatagramSocket mDevice = openDevice();

    private static DatagramSocket openDevice() {
        try {
            // Port 0 lets the system pick any free loopback port, and that port is read back two
            // lines below.
            DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
            // With this timeout, receive in deviceJoins throws SocketTimeoutException after 5
            // seconds instead of hanging when the module sends nothing.
            socket.setSoTimeout(5000);
            System.setProperty("skylink.device.port", String.valueOf(socket.getLocalPort()));
            return socket;
        } catch (Exception e) {
            // A field initializer cannot throw a checked exception, so the failure is wrapped in
            // an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    @After
    public void tearDown() {
        JsPage.tearDown();
        mDevice.close();
    }

    /** The device gets the Wi-Fi details, then acknowledges on the app's broadcast port. */
    private JSONObject deviceJoins(String mac) throws Exception {
        // A payload longer than 2048 bytes would be cut off by the socket, and the JSON parse
        // would then fail.
        DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
        mDevice.receive(packet);
        // Only getLength bytes are decoded, so the unused tail of the buffer never reaches the
        // parser.
        JSONObject info = JSON.parseObject(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
        byte[] ack = ("{\"MAC\":\"" + mac + "\"}").getBytes(StandardCharsets.UTF_8);
        Thread.sleep(300);
        // The ack goes to fixed loopback port 62223, not back to the address that sent the
        // details.
        mDevice.send(new DatagramPacket(ack, ack.length, InetAddress.getLoopbackAddress(), 62223));
        return info;
    }

    @Test
    public void provisioningHandsTheWifiToTheDeviceAndReportsItsAck() throws Exception {
        JsPage.setUp();
        WeexSkyLink skyLink = (WeexSkyLink) JsPage.open().getModule("weexSkyLink");
        JsPage.Callback callback = new JsPage.Callback();
        // init has to come before startWifiCfg; the third test shows that isConfig stays false
        // without it.
        skyLink.init(callback);
        skyLink.startListen();
        skyLink.startWifiCfg("home", "secret", "WPA2");
        assertTrue(skyLink.isConfig());

        JSONObject info = deviceJoins("AA:BB:CC:DD:EE:FF");
        assertEquals("home", info.getString("ssid"));
        assertEquals("secret", info.getString("password"));
        Map<String, Object> ack = callback.nextMap();
        assertEquals(0, ack.get("code"));
        assertEquals("设置网络成功", ack.get("msg"));
        // Listening stays on after an ack arrives, so stopListen is still called at the end.
        assertTrue(skyLink.isListen());

        skyLink.stopWifiCfg();
        assertFalse(skyLink.isConfig());
        skyLink.stopListen();
    }

    @Test
    public void aSavedSecuredNetworkGoesOutWithItsKeyManagementAndCipher() throws Exception {
        WifiConfiguration saved = new WifiConfiguration();
        // Android stores the SSID inside quotes, while startWifiCfg below gets the bare name
        // "Home-5G".
        saved.SSID = "\"Home-5G\"";
        saved.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        saved.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        ((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).addNetwork(saved);
        JsPage.setUp();
        WeexSkyLink skyLink = (WeexSkyLink) JsPage.open().getModule("weexSkyLink");
        skyLink.init(new JsPage.Callback());
        skyLink.startListen();
        skyLink.startWifiCfg("Home-5G", "pwd", "WPA2");

        JSONObject info = deviceJoins("AA:BB:CC:DD:EE:FF");
        // keymgmt carries the key-management index shifted left 4 bits: WPA_PSK is 1, so the
        // expected value is 16.
        assertEquals(WifiConfiguration.KeyMgmt.WPA_PSK << 4, info.getIntValue("keymgmt"));
        // encrypt carries the pairwise cipher index without a shift.
        assertEquals(WifiConfiguration.PairwiseCipher.CCMP, info.getIntValue("encrypt"));
        skyLink.stopListen();
    }

    @Test
    public void aMacFilterPassesOnlyThatDevicesAck() throws Exception {
        JsPage.setUp();
        WeexSkyLink skyLink = (WeexSkyLink) JsPage.open().getModule("weexSkyLink");
        JsPage.Callback callback = new JsPage.Callback();
        // Called before init, so the module does nothing and isConfig stays false.
        skyLink.startWifiCfg("home", "secret", "WPA2");
        assertFalse(skyLink.isConfig());

        skyLink.init(callback);
        // A null password is sent as an empty string, as the assertion on the device's copy shows.
        skyLink.startWifiCfg("home", null, "WPA2");
        // The filter names a different MAC from the one deviceJoins acknowledges with.
        skyLink.setMacFilter("11:22:33:44:55:66");
        skyLink.startListen();
        assertEquals("", deviceJoins("AA:BB:CC:DD:EE:FF").getString("password"));
        // The wait gives any wrongly passed ack time to reach the callback before the emptiness
        // check.
        Thread.sleep(500);
        assertTrue(callback.isEmpty());
        skyLink.stopListen();
        skyLink.destroy();
        assertFalse(skyLink.isInited());
    }
}
