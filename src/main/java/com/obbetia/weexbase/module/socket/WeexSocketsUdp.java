/*
 * Each module instance owns at most one DatagramSocket, held in mSocket. init binds it, takes the
 * multicast hold through Utils and starts a daemon receiver thread that turns each datagram into a
 * call on the kept-alive init callback until the socket closes. send runs each write on its own
 * thread against the socket current at call time. close, which destroy also calls, closes the
 * socket, and that ends the receiver and releases the hold.
 */
package com.obbetia.weexbase.module.socket;

import android.util.Log;

import com.obbetia.weexbase.comm.Utils;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * UDP for pages that find and talk to devices on the LAN: init opens a socket on a port (0 picks
 * one) that may broadcast, and every datagram it receives goes to the init callback as
 * {host, port, message}; send writes one datagram; close ends it. Results are {code, msg}: 0 ok,
 * -1 failed.
 */
public class WeexSocketsUdp extends WXSDKEngine.DestroyableModule {
    private static final String TAG = "WeexSocketsUdp";
    /**
     * Receive buffer size: DatagramSocket truncates to the packet buffer, so only the first 8192
     * bytes of a longer datagram arrive.
     */
    private static final int MAX_DATAGRAM = 8192;
    private DatagramSocket mSocket;

    private static Map<String, Object> result(int code, String msg) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        return map;
    }

    @JSMethod
    public void init(int port, final JSCallback callback) {
        // A second init while a socket is open is refused; close must come first.
        if (mSocket != null) {
            callback.invoke(result(-1, "already init"));
            return;
        }
        final DatagramSocket socket;
        try {
            // Created unbound so reuse and broadcast are set before bind; the inner catch closes
            // the socket if any step fails, then rethrows to the outer handler.
            socket = new DatagramSocket(null);
            try {
                socket.setReuseAddress(true);
                socket.setBroadcast(true);
                // Port 0 lets the system pick a free port, which is why the opened result reports
                // getLocalPort.
                socket.bind(new InetSocketAddress(port));
            } catch (IOException e) {
                socket.close();
                throw e;
            }
        } catch (IOException e) {
            callback.invoke(result(-1, e.toString()));
            return;
        }
        mSocket = socket;
        Utils.acquireMulticast(mWXSDKInstance.getContext());
        Map<String, Object> opened = result(0, "open");
        opened.put("port", socket.getLocalPort());
        // Kept alive because the receiver thread keeps invoking the same callback for each
        // message.
        callback.invokeAndKeepAlive(opened);
        Thread receiver = new Thread(() -> {
            // One buffer is reused; each message is decoded into a new String before the next
            // receive overwrites it.
            byte[] buffer = new byte[MAX_DATAGRAM];
            while (!socket.isClosed()) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                } catch (IOException e) {
                    Log.d(TAG, "receive ended: " + e);
                    return;
                }
                Map<String, Object> data = result(0, "message");
                data.put("host", packet.getAddress().getHostAddress());
                data.put("port", packet.getPort());
                // Only the received length is decoded as UTF-8, so a 5-byte datagram yields those
                // 5 bytes, not the whole 8192-byte buffer.
                data.put("message", new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
                callback.invokeAndKeepAlive(data);
            }
        }, TAG);
        receiver.setDaemon(true);
        receiver.start();
    }

    @JSMethod
    public void send(final String host, final int port, final String message, final JSCallback callback) {
        // Read into a local so a close that nulls the field mid-call doesn't reach this call; a
        // send on a closed socket then fails into the -1 result.
        final DatagramSocket socket = mSocket;
        if (socket == null) {
            callback.invoke(result(-1, "should init first"));
            return;
        }
        // Host lookup and send can block, so they run off the calling thread; RuntimeException is
        // caught too, such as a null message or an out-of-range port.
        new Thread(() -> {
            try {
                byte[] data = message.getBytes(StandardCharsets.UTF_8);
                socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(host), port));
                callback.invoke(result(0, "OK"));
            } catch (IOException | RuntimeException e) {
                callback.invoke(result(-1, e.toString()));
            }
        }, TAG).start();
    }

    @JSMethod
    public void close() {
        // The null check makes repeated calls, such as close followed by destroy, release the
        // multicast hold only once.
        if (mSocket != null) {
            mSocket.close();
            mSocket = null;
            Utils.releaseMulticast(mWXSDKInstance.getContext());
        }
    }

    @Override
    public void destroy() {
        close();
    }
}
