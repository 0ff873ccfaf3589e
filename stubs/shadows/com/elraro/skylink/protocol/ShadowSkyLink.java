/* Stand-in for the native library SkyLinkJni behind com.elraro.skylink.protocol.SkyLink (no such library exists for this machine). */
package com.elraro.skylink.protocol;

import com.alibaba.fastjson.JSONObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * Sends the Wi-Fi details a device is to join as UDP datagrams, one a group interval, until
 * stopCfg: the JSON {ssid, password, keymgmt, encrypt, pin}. The device listens at the host and
 * port of the system properties skylink.device.host (default 127.0.0.1) and skylink.device.port
 * (default 27149); it answers on the listener's ports as a real one does.
 */
@Implements(className = "com.elraro.skylink.protocol.SkyLink")
public class ShadowSkyLink {
    private final JSONObject mInfo = new JSONObject();
    private volatile boolean mStopped;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void setWifi(String ssid, String psw, int keymgmt, int encryType) {
        mInfo.put("ssid", ssid);
        mInfo.put("password", psw);
        mInfo.put("keymgmt", keymgmt);
        mInfo.put("encrypt", encryType);
    }

    @Implementation
    protected void setPin(String pin) {
        mInfo.put("pin", pin);
    }

    @Implementation
    protected void multicast(int packetInterval, int groupInterval) {
        send(groupInterval);
    }

    @Implementation
    protected void broadcast(int packetInterval, int groupInterval) {
        send(groupInterval);
    }

    @Implementation
    protected void stopCfg() {
        mStopped = true;
    }

    private void send(int groupInterval) {
        byte[] data = mInfo.toJSONString().getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket socket = new DatagramSocket()) {
            InetAddress host = InetAddress.getByName(System.getProperty("skylink.device.host", "127.0.0.1"));
            int port = Integer.parseInt(System.getProperty("skylink.device.port", "27149"));
            while (!mStopped) {
                socket.send(new DatagramPacket(data, data.length, host, port));
                Thread.sleep(Math.max(groupInterval, 1));
            }
        } catch (IOException | InterruptedException e) {
            // the sending thread ends; the SDK reports nothing for it
        }
    }
}
