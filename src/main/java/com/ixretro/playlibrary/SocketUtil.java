package com.ixretro.playlibrary;

import android.os.SystemClock;

import com.ixretro.playlibrary.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The camera's Wi-Fi set-up over the LAN: one TCP connection to the camera and one multicast
 * socket on which a camera announces itself. The addresses come from the native library.
 */
class SocketUtil {
    private static final String TAG = "SocketUtil";

    private static final int CONFIG_CONNECT_TIMEOUT_MS = 3000;

    private static final int RECEIVE_TIMEOUT_MS = 10000;

    private static final int MULTICAST_RECEIVE_TIMEOUT_MS = 1000;

    /** socketConn(boolean) states: the camera answered on its new or on its old config address. */
    private static final int STATE_OLD_CONFIG = 2;

    private static final int STATE_NEW_CONFIG = 3;

    private static volatile Socket sSocket;

    private static int sSocketState = -1;

    private static volatile MulticastSocket sMulticastSocket;

    /**
     * Connects to the camera in AP mode, on its new config address (3) or else its old one (2,
     * a camera that lists no Wi-Fi networks); -1 when neither answers. With reuse, a connection
     * still open (after the Wi-Fi list) is kept.
     */
    static int socketConn(boolean reuse) {
        Socket open = sSocket;
        if (reuse && open != null && !open.isClosed()) {
            return sSocketState;
        }
        if (socketConn(TOCOPlayer.TOCO_GetDevNewConfigIP(), TOCOPlayer.TOCO_GetDevNewConfigPort(),
                CONFIG_CONNECT_TIMEOUT_MS) == 0) {
            return sSocketState = STATE_NEW_CONFIG;
        }
        if (socketConn(TOCOPlayer.TOCO_GetDevOldConfigIP(), TOCOPlayer.TOCO_GetDevOldConfigPort(),
                CONFIG_CONNECT_TIMEOUT_MS) == 0) {
            return sSocketState = STATE_OLD_CONFIG;
        }
        return -1;
    }

    /** Replaces the connection with one to ip:port; 0 when connected, -1 otherwise. */
    static int socketConn(String ip, int port, int timeoutMs) {
        socketClose();
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(ip, port), timeoutMs);
            socket.setSoTimeout(RECEIVE_TIMEOUT_MS);
            sSocket = socket;
            return 0;
        } catch (IOException e) {
            LogUtil.LOGE(TAG, "socketConn " + ip + ":" + port + " : " + e.getMessage());
            close(socket);
            return -1;
        }
    }

    static boolean socketSent(String data) {
        Socket socket = sSocket;
        if (socket == null) {
            return false;
        }
        try {
            OutputStream out = socket.getOutputStream();
            out.write(data.getBytes(StandardCharsets.UTF_8));
            out.flush();
            return true;
        } catch (IOException e) {
            LogUtil.LOGE(TAG, "socketSent : " + e.getMessage());
            return false;
        }
    }

    /** The camera's reply: what has arrived once it starts answering, at most maxBytes; null on failure or timeout. */
    static String socketReceive(int maxBytes) {
        Socket socket = sSocket;
        if (socket == null) {
            return null;
        }
        byte[] buf = new byte[maxBytes];
        try {
            InputStream in = socket.getInputStream();
            int len = in.read(buf);
            if (len <= 0) {
                return null;
            }
            while (len < maxBytes && in.available() > 0) {
                len += in.read(buf, len, Math.min(in.available(), maxBytes - len));
            }
            return new String(buf, 0, len, StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtil.LOGE(TAG, "socketReceive : " + e.getMessage());
            return null;
        }
    }

    static void socketClose() {
        close(sSocket);
        sSocket = null;
        sSocketState = -1;
    }

    /** Listens for the cameras' announcements (joining the group when the address is one). */
    static void multicastSocketConnect() {
        multicastSocketClose();
        MulticastSocket socket = null;
        try {
            InetAddress group = InetAddress.getByName(TOCOPlayer.TOCO_GetDevMulticastIP());
            socket = new MulticastSocket(TOCOPlayer.TOCO_GetDevMulticastPort());
            socket.setSoTimeout(MULTICAST_RECEIVE_TIMEOUT_MS);
            if (group.isMulticastAddress()) {
                socket.joinGroup(group);
            }
            sMulticastSocket = socket;
        } catch (IOException e) {
            LogUtil.LOGE(TAG, "multicastSocketConnect : " + e.getMessage());
            close(socket);
        }
    }

    /** One announcement, or null when none arrives within a second. */
    static String multicastSocketReceive() {
        MulticastSocket socket = sMulticastSocket;
        if (socket == null) {
            SystemClock.sleep(MULTICAST_RECEIVE_TIMEOUT_MS);
            return null;
        }
        DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
        try {
            socket.receive(packet);
            return new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    static void multicastSocketClose() {
        close(sMulticastSocket);
        sMulticastSocket = null;
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
