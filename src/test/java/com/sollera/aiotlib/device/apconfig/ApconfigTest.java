/*
 * Drives IDevice.startApconfig down both of its paths and records each callback as a text step in
 * steps; the assertions then filter those steps. For a device access point, the test plays the
 * phone's Wi-Fi by hand. It waits until the library saves the device AP and joins it, then does
 * the same for the router, and checks for three progress steps and a bound device. For the
 * LAN-scan path, a UDP socket on loopback answers the scans as the device. The last test gets no
 * answer, so it advances the main looper past MideaApconfig.CONFIG_TIMEOUT to reach the failure.
 */
package com.sollera.aiotlib.device.apconfig;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.sollera.aiotlib.AiotLibSDK;
import com.sollera.aiotlib.AiotTestBase;
import com.sollera.aiotlib.common.entity.DeviceBean;
import com.sollera.aiotlib.device.IDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Wi-Fi provisioning of a new device, through the native task for the app's own
 * devices and through the branoro LAN scan for Midea ones.
 */
@RunWith(RobolectricTestRunner.class)
public class ApconfigTest extends AiotTestBase {
    /**
     * Synchronized because the callbacks can add to it from other threads while waitFor reads it
     * on the test thread.
     */
    private final List<String> steps = Collections.synchronizedList(new ArrayList<>());
    /**
     * Each callback becomes one string, so a test can assert on both order and content, for
     * example "2/3" for step 2 of 3 or "fail -4 no device access point".
     */
    private final IDevice.IApconfigCallBack callback = new IDevice.IApconfigCallBack() {
        @Override
        public void onApconfigOk(String deviceId) {
            steps.add("ok " + deviceId);
        }

        @Override
        public void onApconfigProgress(int step, int total, String msg) {
            steps.add(step + "/" + total);
        }

        @Override
        public void onApconfigFail(int step, String msg) {
            steps.add("fail " + step + " " + msg);
        }

        @Override
        public void onApconfigConnectNetFail(String msg) {
            steps.add("net fail " + msg);
        }
    };
    private WifiManager wifi;
    private IDevice device;
    /**
     * Closed after each test; this ends its receive loop and frees port 6445 for the next test.
     */
    private DatagramSocket midea;

    @Before
    public void setUp() throws Exception {
        startService(AiotLibSDK.Platform.PHONE);
        connect(AiotLibSDK.Platform.PHONE, "user-1");
        AiotLibSDK.getDefault().getFamilyImp().addFamily(new Answer());
        device = AiotLibSDK.getDefault().getDeviceImpl();
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    @After
    public void closeDevice() {
        if (midea != null) {
            midea.close();
        }
    }

    private static ScanResult accessPoint(String ssid) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = "02:00:00:00:00:01";
        result.capabilities = "[WPA2-PSK-CCMP][ESS]";
        result.level = -50;
        return result;
    }

    /**
     * The library stores networks with the SSID wrapped in quotes, as WifiConfiguration does, so
     * the check wraps the name the same way.
     */
    private boolean saved(String ssid) {
        for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
            if (("\"" + ssid + "\"").equals(config.SSID)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aNewDeviceJoinsTheRouterAndIsBound() throws Exception {
        // The part of the device AP's name after the dash, ab12cd34ef56, is the device_id reported
        // on success.
        shadowOf(wifi).setScanResults(Arrays.asList(accessPoint("skynj-ab12cd34ef56"), accessPoint("HomeWifi")));
        device.startApconfig("HomeWifi", "router-pass", "skynj-ab12cd34ef56", "Home", callback);
        waitFor("device ap saved", () -> saved("skynj-ab12cd34ef56"));
        // Each network is joined only after the library has saved it, in the order a phone would
        // follow.
        joinWifi("skynj-ab12cd34ef56");
        waitFor("router saved", () -> saved("HomeWifi"));
        // WiseFy looks at the connection once a second: it stays on the device's AP that long.
        Thread.sleep(1100);
        joinWifi("HomeWifi");
        waitFor("ok in " + steps, () -> steps.contains("ok {\"device_id\":\"ab12cd34ef56\",\"is_bind\":true}"));
        // Only the steps ending in /3 are kept, and they must arrive in order 1, 2, 3.
        assertEquals(Arrays.asList("1/3", "2/3", "3/3"), steps.stream().filter(step -> step.endsWith("/3")).collect(Collectors.toList()));

        Answer list = new Answer();
        device.getDeviceList("", list);
        assertEquals("ab12cd34ef56", list.await().<List<DeviceBean>>data().get(0).device_id);
    }

    @Test
    public void withoutADeviceAccessPointNearbyTheConfigFails() {
        shadowOf(wifi).setScanResults(Collections.singletonList(accessPoint("HomeWifi")));
        // With no device AP in the scan and an empty AP name, the task fails at step -4.
        device.startApconfig("HomeWifi", "router-pass", "", "Home", callback);
        waitFor("fail", () -> steps.contains("fail -4 no device access point"));
    }

    /**
     * The Midea device on the LAN: answers the scan broadcast, sent here to loopback.
     */
    private void answerScans() throws Exception {
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007F;
        dhcp.netmask = 0xFFFFFFFF;
        shadowOf(wifi).setDhcpInfo(dhcp);
        // The socket is created unbound so SO_REUSEADDR can be set before port 6445 is bound; this
        // lets a later test bind the port again straight away.
        midea = new DatagramSocket(null);
        midea.setReuseAddress(true);
        midea.bind(new InetSocketAddress("127.0.0.1", 6445));
        // Like a real device, it answers every scan: the first may come before the phone listens.
        new Thread(() -> {
            try {
                while (true) {
                    midea.receive(new DatagramPacket(new byte[1024], 1024));
                    byte[] sn = "SN123".getBytes(StandardCharsets.UTF_8);
                    byte[] ssid = "midea_ac_0001".getBytes(StandardCharsets.UTF_8);
                    // The body is 13 fixed bytes (1 + 6 + 4, plus the two one-byte lengths)
                    // followed by the serial and the SSID. Here that is 13 + 5 + 13 = 31 bytes.
                    ByteBuffer body = ByteBuffer.allocate(13 + sn.length + ssid.length)
                            .put((byte) 0).put(new byte[]{2, 0, 0, 0, 0, 7}).put(new byte[]{127, 0, 0, 1})
                            .put((byte) sn.length).put(sn).put((byte) ssid.length).put(ssid);
                    // The header fields take 22 bytes (2+2+4+1+1+6+4+2) and the body follows them.
                    // One more byte is left at the end for the checksum, so the reply is 23 + 31 =
                    // 54 bytes. The short written just before the body holds the body length, 31.
                    ByteBuffer reply = ByteBuffer.allocate(23 + body.capacity()).putShort((short) 0x5A5A).putShort((short) 0x807A)
                            .putInt(1).put((byte) 0).put((byte) 0).put(new byte[]{0, 0, 0, 0, 1, (byte) 0xf4}).putInt(0)
                            .putShort((short) body.capacity()).put(body.array());
                    byte[] bytes = reply.array();
                    int sum = 0;
                    // The last byte is set to the low 8 bits of the signed sum of every byte
                    // before it. The loop stops short of that byte because it is still zero.
                    for (int i = 0; i < bytes.length - 1; i++) {
                        sum += bytes[i];
                }
                bytes[bytes.length - 1] = (byte) sum;
                // The answer goes to port 7083 on loopback, which is where the scan answers are
                // sent in this test.
                midea.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName("127.0.0.1"), 7083));
                }
            } catch (Exception e) {
                // Closing the socket in closeDevice makes receive throw; that exception ends the
                // thread quietly, and any other exception is printed.
                if (!midea.isClosed()) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Test
    public void aMideaDeviceIsFoundOnTheLan() throws Exception {
        answerScans();
        // The AP name matches the SSID the device reports. The ok step carries the device's id,
        // type, address, serial and SSID, along with the family name passed here.
        device.startApconfig("HomeWifi", "router-pass", "midea_ac_0001", "Home", callback);
        String ok = "ok {\"device_id\":\"500\",\"device_type\":\"ac\",\"device_ip\":\"127.0.0.1\",\"device_sn\":\"SN123\","
                + "\"device_ssid\":\"midea_ac_0001\",\"family_name\":\"Home\"}";
        waitFor("ok in " + steps, () -> steps.contains(ok));
        // This path reports two progress steps and then ok, in that order.
        assertEquals(Arrays.asList("1/2", "2/2", ok), steps.stream().filter(step -> step.endsWith("/2") || step.startsWith("ok")).collect(Collectors.toList()));
    }

    @Test
    public void aMideaDeviceThatNeverAnswersFailsTheConfig() {
        device.startApconfig("HomeWifi", "router-pass", "midea_ac_0002", "Home", callback);
        // Nothing answers midea_ac_0002, so moving the main looper forward by CONFIG_TIMEOUT fires
        // the timeout without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MideaApconfig.CONFIG_TIMEOUT));
        waitFor("fail in " + steps, () -> steps.contains("fail -1 midea device not found"));
    }
}
