/*
 * Runs the Weex UDP socket module against a loopback DatagramSocket. init binds the module's
 * socket and reports its port on the init callback. Each send reports code 0 on its own callback,
 * and datagrams from the peer come back on the init callback with their text and sender port.
 * After close, a send reports code -1.
 */
package com.obbetia.weexbase.module.socket;

import static org.junit.Assert.assertEquals;

import com.obbetia.weexbase.JsPage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** A UDP peer on this machine plays a LAN device. */
@RunWith(RobolectricTestRunner.class)
public class WeexSocketsUdpTest {

    @After
    public void tearDown() {
        JsPage.tearDown();
    }

    @Test
    public void datagramsGoToThePeerAndItsAnswersReachJs() throws Exception {
        JsPage.setUp();
        WeexSocketsUdp udp = (WeexSocketsUdp) JsPage.open().getModule("weexSocketUdp");
        JsPage.Callback socket = new JsPage.Callback();
        // Port 0 lets the module bind any free port, and the real port comes back in the first
        // map.
        udp.init(0, socket);
        Map<String, Object> opened = socket.nextMap();
        assertEquals(0, opened.get("code"));
        // The peer needs this port to address its answer to the module.
        int port = (Integer) opened.get("port");

        try (DatagramSocket device = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            device.setSoTimeout(5000);
            JsPage.Callback sent = new JsPage.Callback();
            // Each send has its own callback, separate from the init callback that receives
            // incoming datagrams.
            udp.send("127.0.0.1", device.getLocalPort(), "who is there", sent);
            DatagramPacket packet = new DatagramPacket(new byte[512], 512);
            device.receive(packet);
            assertEquals("who is there", new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
            assertEquals(0, sent.nextMap().get("code"));

            byte[] answer = "lamp".getBytes(StandardCharsets.UTF_8);
            device.send(new DatagramPacket(answer, answer.length, InetAddress.getLoopbackAddress(), port));
            Map<String, Object> heard = socket.nextMap();
            assertEquals("lamp", heard.get("message"));
            // The port reported is the sender's, not the module's own.
            assertEquals(device.getLocalPort(), heard.get("port"));
        }
        udp.close();
        JsPage.Callback late = new JsPage.Callback();
        // The target does not matter here: once the socket is closed, the send is answered with
        // -1.
        udp.send("127.0.0.1", 9, "x", late);
        assertEquals(-1, late.nextMap().get("code"));
    }
}
