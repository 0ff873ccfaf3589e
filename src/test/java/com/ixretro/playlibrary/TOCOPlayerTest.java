/*
 * Plays the camera side of TOCOPlayer's Wi-Fi set-up on loopback. Server sockets act as cameras
 * that record each message and answer it with a scripted reply, and the toco.* system properties
 * point the player at them. The first test covers the access-point flow: list the networks, then
 * send the config. The second covers an older camera on a second port that gives no list but takes
 * the config. The third covers the QR-code flow, where only the camera whose UDP announcement
 * carries the right uuid is configured. close stops any QR wait first, then closes every socket
 * opened by listen.
 */
package com.ixretro.playlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.net.Uri;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** The camera's Wi-Fi set-up against a camera played on loopback; its addresses are the toco.* settings. */
@RunWith(RobolectricTestRunner.class)
public class TOCOPlayerTest {
    /**
     * The network list the camera returns; the player must hand it back unchanged, apart from
     * trimming.
     */
    private static final String WIFI_LIST = "{\"list\":[{\"ssid\":\"Home\",\"signal\":80}]}";

    /** What the camera received, one message per entry. */
    private final List<String> received = new ArrayList<>();
    /**
     * Server sockets to close after each test, so their ports are released.
     */
    private final List<ServerSocket> sockets = new ArrayList<>();

    @After
    public void close() throws Exception {
        // Stops any QR-code wait still running so that it does not carry over into the next test.
        TOCOPlayer.TOCO_WifiConfig_StopWaiting();
        for (ServerSocket socket : sockets) {
            socket.close();
        }
    }

    private ServerSocket listen() throws Exception {
        ServerSocket socket = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        sockets.add(socket);
        return socket;
    }

    private static int freePort() throws Exception {
        // Opens and closes a socket to learn a port that is free at that moment; it is used where
        // nothing should answer.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** A camera answering each message of one connection with the next reply. */
    private Thread camera(ServerSocket socket, String... replies) {
        Thread thread = new Thread(() -> {
            try (Socket client = socket.accept()) {
                InputStream in = client.getInputStream();
                for (String reply : replies) {
                    // Each message must arrive in one read of at most 4096 bytes, and a reply is
                    // written only after its message is recorded. If the player closes first, read
                    // returns -1, the String constructor throws, and a "camera failed" entry is
                    // recorded.
                    byte[] buf = new byte[4096];
                    received.add(new String(buf, 0, in.read(buf), StandardCharsets.UTF_8));
                    client.getOutputStream().write(reply.getBytes(StandardCharsets.UTF_8));
                }
            } catch (Exception e) {
                // Failures are recorded instead of thrown, so the test sees them as an unexpected
                // message.
                received.add("camera failed: " + e);
            }
        });
        thread.start();
        return thread;
    }

    private static String text(byte[] buf) {
        // Trims the zero bytes left after the reply in the caller's buffer, since trim drops
        // characters up to the space.
        return new String(buf, StandardCharsets.UTF_8).trim();
    }

    @Test
    public void apModeListsNetworksThenSendsTheConfig() throws Exception {
        ServerSocket camera = listen();
        // The new-style port points at the scripted camera, and the old-style port at a port where
        // nothing listens.
        System.setProperty("toco.new.port", String.valueOf(camera.getLocalPort()));
        System.setProperty("toco.old.port", String.valueOf(freePort()));
        Thread peer = camera(camera, WIFI_LIST, "{\"ret\":0}");

        // A 65 KiB buffer for the list; the reply fills its start and the rest stays zero.
        byte[] wifiList = new byte[65 * 1024];
        assertEquals(0, TOCOPlayer.TOCO_GetWifiList(wifiList));
        assertEquals(WIFI_LIST, text(wifiList));
        byte[] result = new byte[512];
        assertEquals(0, TOCOPlayer.TOCO_SetWifiConfig("Home", "pass word", "admin-1", "uuid-1", "8",
                TOCOPlayer.DEV_LANG_TYPE.DEVICE_LANG_EN, result));
        peer.join(5000);

        // The list request goes as the plain text "##Get_wifi_list" and the config as JSON on the
        // same connection. The space in the password is kept, and DEVICE_LANG_EN is sent as lang
        // 2.
        assertEquals("##Get_wifi_list", received.get(0));
        JSONObject config = new JSONObject(received.get(1));
        assertEquals("Home", config.getString("ssid"));
        assertEquals("pass word", config.getString("pwd"));
        assertEquals("uuid-1", config.getString("uuid"));
        assertEquals(2, config.getInt("lang"));
        assertEquals("{\"ret\":0}", text(result));
    }

    @Test
    public void oldCameraListsNoNetworksButTakesTheConfig() throws Exception {
        ServerSocket oldCamera = listen();
        System.setProperty("toco.new.port", String.valueOf(freePort()));
        System.setProperty("toco.old.port", String.valueOf(oldCamera.getLocalPort()));
        // With nothing on the new port and no list from the old camera, GetWifiList returns -1.
        assertEquals(-1, TOCOPlayer.TOCO_GetWifiList(new byte[1024]));
        // The player did connect to the old port while trying for the list. That connection is
        // accepted and dropped so the next accept gets the config connection.
        oldCamera.accept().close();

        Thread peer = camera(oldCamera, "{\"ret\":0}");
        byte[] result = new byte[512];
        assertEquals(0, TOCOPlayer.TOCO_SetWifiConfig("Home", "pw", "admin-1", "uuid-1", "8",
                TOCOPlayer.DEV_LANG_TYPE.DEV_LANG_CN_SIM, result));
        peer.join(5000);
        // The old camera still receives the config as JSON, even though it gave no network list.
        assertEquals("Home", new JSONObject(received.get(0)).getString("ssid"));
    }

    @Test
    public void qrCodeModeConnectsToTheCameraThatAnnouncesItsUuid() throws Exception {
        ServerSocket camera = listen();
        ServerSocket otherCamera = listen();
        // The player waits for announcements on this port, and the announcer sends them there on
        // loopback.
        int multicastPort = freePort();
        System.setProperty("toco.multicast.port", String.valueOf(multicastPort));
        Thread peer = camera(camera, "{\"ret\":0}");

        // The camera scans the QR code shown on the phone and announces itself with its uuid.
        Uri qr = Uri.parse("?" + TOCOPlayer.TOCO_QRCode_GetCode("Home", "pw", "uuid-7",
                TOCOPlayer.DEV_LANG_TYPE.DEVICE_LANG_EN, "8"));
        // The QR text is a query string: s carries the ssid, and u is read back to build the
        // matching announcement.
        assertEquals("Home", qr.getQueryParameter("s"));
        AtomicBoolean connected = new AtomicBoolean();
        // Every 100 ms until the wait returns, it sends two announcements with ip, port and uuid
        // as i, p and u. One comes from a camera with another uuid, the other from the target
        // camera with the uuid taken from the QR code.
        Thread announcer = new Thread(() -> {
            try (DatagramSocket udp = new DatagramSocket()) {
                InetAddress phone = InetAddress.getByName("127.0.0.1");
                while (!connected.get()) {
                    for (String announcement : new String[]{
                            "i=127.0.0.1&p=" + otherCamera.getLocalPort() + "&u=uuid-other",
                            "i=127.0.0.1&p=" + camera.getLocalPort() + "&u=" + qr.getQueryParameter("u")}) {
                        byte[] data = announcement.getBytes(StandardCharsets.UTF_8);
                        udp.send(new DatagramPacket(data, data.length, phone, multicastPort));
                    }
                    Thread.sleep(100);
                }
            } catch (Exception ignored) {
            }
        });
        announcer.start();

        try {
            // The call returns 0 once it gets the announcement whose uuid matches. The finally
            // block stops the announcer even when this assertion fails.
            assertEquals(0, TOCOPlayer.TOOC_QRCode_WaitingForConnect("uuid-7"));
        } finally {
            connected.set(true);
        }
        byte[] result = new byte[512];
        // The config goes to the port from the matching announcement, with the admin password and
        // the uuid in the JSON.
        assertEquals(0, TOCOPlayer.TOCO_QRCode_SetWifiConfig("admin-1", "uuid-7", "8", result));
        peer.join(5000);

        JSONObject config = new JSONObject(received.get(0));
        assertEquals("admin-1", config.getString("admin_pwd"));
        assertEquals("uuid-7", config.getString("uuid"));
        assertEquals("{\"ret\":0}", text(result));
        // A 1 ms accept timeout shows that the camera with the other uuid was never connected to.
        otherCamera.setSoTimeout(1);
        assertThrows(SocketTimeoutException.class, otherCamera::accept);
    }
}
