/*
 * Listens for encrypted local-discovery replies on a fixed UDP port and on a multicast group, each
 * read on its own daemon thread. Every datagram is unframed, AES-decrypted and parsed as JSON, and
 * it is reported as SUCCESS when it is a search reply whose mac_address equals the MAC filter.
 * Unlike SkyLinkListener, it does not stop after a match: both loops run while isListened is true,
 * so each matching reply triggers the callback until stopListen. Without a MAC filter, every
 * packet is ignored.
 */
package com.elraro.skylink.protocol;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class SkyLocalDiscovery implements ISkyLinkListener{
    static int CallbackBroadcastPort = 14927;
    static String CallbackGroupIP = "239.253.0.1";
    static int CallbackGroupPort = 27149;
    
    
    private boolean isListened = false;
    private MulticastSocket recvSocket = null;
    private DatagramSocket broadcastRecvSocket = null;
    private SkyLinkCallback callback;
    private static String DISCOVERY_ENCRYPT_KEY = "<DISCOVERY_ENCRYPT_KEY>";
    private String mac = null;

    public SkyLocalDiscovery() {
    }

    @Override
    public void startListen() {
        // Set before the threads start so that their loops are entered; earlier sockets are closed
        // first.
        isListened = true;
        stopBroadcastRecvAck();
        stopGroupRecvAck();
        recvGroupAckAsync();
        recvBroadcastAckAsync();
    }

    /**
     * Derives a 128-bit AES key by giving a KeyGenerator a SecureRandom seeded with the password
     * bytes, then decrypts the whole array. Returns null on any of the caught crypto failures, and
     * decryptData treats that as not a discovery packet.
     */
    public static byte[] decrypt(byte[] content, String password) {
        try {
            KeyGenerator kgen = KeyGenerator.getInstance("AES");
            kgen.init(128, new SecureRandom(password.getBytes()));
            SecretKey secretKey = kgen.generateKey();
            byte[] enCodeFormat = secretKey.getEncoded();
            SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] result = cipher.doFinal(content);
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    private String decryptData(ByteBuffer buffer) {
        
        buffer.order(ByteOrder.BIG_ENDIAN);
        // The frame is a big-endian 16-bit marker, a 16-bit length, then the payload. Bytes FE 01
        // 00 30 followed by 48 bytes give marker 0xFE01 and a 48-byte payload; any other marker
        // returns null.
        short keyword = buffer.getShort();
        // compare as unsigned, 0xFE01 does not fit in a signed short
        if ((keyword & 0xFFFF) == 0xFE01) {
            // The length is read as signed, so a value above 32767 turns negative and the array
            // allocation throws. A length past the buffer end makes get throw. Either exception
            // leaves dealBuffer.
            short dataLength = buffer.getShort();
            byte[] payload = new byte[dataLength];
            buffer.get(payload);

            byte[] decode = decrypt(payload, DISCOVERY_ENCRYPT_KEY);
            if (decode == null) {
                return null;
            }
            // The decrypted bytes are decoded with the platform default charset.
            return new String(decode);
        } else {
            return null;
        }
    }

    @Override
    public boolean isListen() {
        // Reports the requested state, which startListen sets and stopListen clears.
        return isListened;
    }

    @Override
    public void stopListen() {
        // Clearing the flag and closing the sockets ends both loops, because a blocked receive
        // throws once its socket closes.
        isListened = false;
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
            Log.i(TAG, "**********************recvBroadcastAck");
            // Binds to the port when constructed. It is stored in the field so stopListen can
            // close it.
            MulticastSocket socket = new MulticastSocket(CallbackBroadcastPort);
            broadcastRecvSocket = socket;
            socket.setReuseAddress(true);
            byte[] ackData = new byte[2048];
            // A fresh packet on each pass keeps the full 2048-byte length. An exception from
            // dealBuffer, such as one from malformed JSON, leaves the loop and ends this receiver.
            while (isListened) {
                DatagramPacket dp = new DatagramPacket(ackData, 0, ackData.length);
                socket.receive(dp);
                Log.i(TAG, "recvBroadcastAck  success");

                dealBuffer(ackData, dp.getLength());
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
        Log.i(TAG, "---------------recvGroupAck");
        try {
            InetAddress addrGroup = InetAddress.getByName(CallbackGroupIP);
            recvSocket = new MulticastSocket(CallbackGroupPort);
            recvSocket.setReuseAddress(true);
            recvSocket.joinGroup(addrGroup);

            byte[] ackData = new byte[2048];
            // The local copy keeps the loop on this socket even after stopGroupRecvAck sets the
            // field to null.
            MulticastSocket socket = recvSocket;
            while (isListened) {
                DatagramPacket dp = new DatagramPacket(ackData, ackData.length);
                socket.receive(dp);
                Log.i(TAG, "recvGroupAck  success");
                dealBuffer(ackData, dp.getLength());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void dealBuffer(byte[] buf, int len) {
        // Drops packets when no MAC filter is set or when listening has stopped.
        if (this.mac == null || !isListened) return;
        Log.i(TAG, "dealBuffer " + isListened);
        // The frame is read from the start of the shared 2048-byte array.
        ByteBuffer buffer = ByteBuffer.wrap(buf);
        String result = decryptData(buffer);
        Log.i(TAG, "result = " + result);
        if (result == null) return;
        JSONObject json = JSON.parseObject(result);
        // Only replies to a search request are considered: method must be search, and a reply
        // object must be present.
        if (!"search".equals(json.getString("method")) || !json.containsKey("reply")) {
            return;
        }
        
        JSONObject rep = json.getJSONObject("reply");
        // The reply's mac_address must equal the filter exactly. The callback receives the
        // decrypted JSON text, not the raw bytes.
        if (mac.equals(rep.getString("mac_address")))
        callback.ack(SkyLinkCallback.SUCCESS, result);
        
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

    static String TAG = "SkyLocalDiscovery";

}
