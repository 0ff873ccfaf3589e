/*
 * Waits for the device's JSON acknowledgement after provisioning on two UDP sockets, one bound to
 * a broadcast callback port and one that joins a multicast group, each read on its own daemon
 * thread. Both feed the synchronized dealBuffer, which accepts the first packet that passes the
 * MAC filter, sets isAckReceived and reports SUCCESS. The other loop then exits after its next
 * packet or when its socket is closed. The callback must be set before startListen, or the receive
 * threads return at once.
 */
package com.elraro.skylink.protocol;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;

public class SkyLinkListener implements ISkyLinkListener{
    static int CallbackBroadcastPort = 62223;
    static String CallbackGroupIP = "239.1.76.176";
    static int CallbackGroupPort = 62222;
    
    static private String BROADCAST_IP = "255.255.255.255";
    static private int BROADCAST_PORT = 14927;
    static private String MULTICAST_IP = "239.253.0.1";
    static private int MULTICAST_PORT = 27149;
    
    /**
     * Volatile because dealBuffer sets it on one receive thread while both loops read it.
     */
    private volatile boolean isAckReceived = false;
    private MulticastSocket recvSocket = null;
    private DatagramSocket broadcastRecvSocket = null;
    private SkyLinkCallback callback;
    private String mac = null;

    public SkyLinkListener() {
    }

    @Override
    public void startListen() {
        // Sockets from an earlier run are closed before the new threads start, which frees the
        // ports to be bound again.
        isAckReceived = false;
        stopBroadcastRecvAck();
        stopGroupRecvAck();
        recvGroupAckAsync();
        recvBroadcastAckAsync();
    }

    @Override
    public boolean isListen() {
        // True only after an acknowledgement has been accepted, not while the sockets are open.
        return isAckReceived;
    }

    @Override
    public void stopListen() {
        isAckReceived = false;
        // Closing the sockets makes a blocked receive throw, and each thread then ends through its
        // outer catch.
        stopBroadcastRecvAck();
        stopGroupRecvAck();
    }

    @Override
    public void setMacFilter(String mac) {
        this.mac = mac;
    }

    @Override
    public void setCallback(SkyLinkCallback callback) {
        this.callback = callback;
    }
    
    private void recvBroadcastAckAsync() {

        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                recvBroadcastAck();
            }
        });
        th.setDaemon(true);
        th.start();
    }
    
    private void recvBroadcastAck() {
        if (callback == null)
            return;
        try {
            Log.i("skydev", "**********************recvBroadcastAck");
            // Created unbound so that address reuse can be set before bind. It is stored in the
            // field first so stopListen can close it.
            MulticastSocket socket = new MulticastSocket(null);
            broadcastRecvSocket = socket;
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(CallbackBroadcastPort));
            byte[] ackData = new byte[2048];
            DatagramPacket dp = new DatagramPacket(ackData, 0, ackData.length);
            while (!isAckReceived) {
                // receive shrinks the packet length to the size of the last datagram, so the
                // length is reset to the full 2048 bytes each time.
                dp.setLength(ackData.length);
                socket.receive(dp);
                Log.i("skydev", "recvBroadcastAck  success");

                // A malformed packet is logged and skipped without ending the loop.
                try {
                    dealBuffer(ackData, dp.getLength());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void recvGroupAckAsync() {

        Thread th = new Thread(new Runnable() {

            @Override
            public void run() {
                recvGroupAck();
            }
        });
        th.setDaemon(true);
        th.start();
    }
    
    private void recvGroupAck() {
        if (callback == null)
            return;
        Log.i("skydev", "---------------recvGroupAck");
        try {
            InetAddress addrGroup = InetAddress.getByName(CallbackGroupIP);
            // Same pattern as the broadcast socket, plus joining the multicast group so group
            // datagrams reach it.
            recvSocket = new MulticastSocket(null);
            recvSocket.setReuseAddress(true);
            recvSocket.bind(new InetSocketAddress(CallbackGroupPort));
            recvSocket.joinGroup(addrGroup);

            byte[] ackData = new byte[2048];
            DatagramPacket dp = new DatagramPacket(ackData, ackData.length);
            while (!isAckReceived) {
                dp.setLength(ackData.length);
                recvSocket.receive(dp);
                Log.i("skydev", "recvGroupAck  success");
                try {
                    dealBuffer(ackData, dp.getLength());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Synchronized, together with the flag recheck, so two threads cannot both accept an
     * acknowledgement. The bytes are decoded with the platform charset and parsed by fastjson; a
     * parse error goes back to the receive loop.
     */
    private synchronized void dealBuffer(byte[] buf, int len) {
        Log.i("skydev", "dealBuffer " + isAckReceived);
        if (isAckReceived)
            return;
        String result = new String(buf, 0, len);
        Log.i("skydev", "result = " + result);
        JSONObject json = JSON.parseObject(result);
        // With no filter, any reply is accepted; otherwise the MAC field must equal the filter
        // exactly, case included. The callback runs on the receiving thread while that thread
        // holds the lock.
        if (mac == null || mac.equals(json.getString("MAC"))) {
            isAckReceived = true;
            callback.ack(SkyLinkCallback.SUCCESS, result);
        }
        
    }
    
    private void stopBroadcastRecvAck() {
        try {
            if (broadcastRecvSocket != null) {
                broadcastRecvSocket.close();
                broadcastRecvSocket = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopGroupRecvAck() {
        try {
            if (recvSocket != null) {
                recvSocket.close();
                recvSocket = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
