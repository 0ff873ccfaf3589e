package com.branoro.iot.sdk.common;

import com.branoro.iot.sdk.common.utils.Util;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Stand-in for the branoro (Midea) IoT LAN SDK, which no registry serves; only the members the app calls.
 * The stand-in's datagram (big-endian): magic 0x5A5A, message type (2), serial (4), version (1),
 * flags (1), device id (6), answer timeout (4), body length (2), body, and a checksum byte (the
 * sum of all bytes before it).
 */
public class WifiDatagram {
    private static final short MAGIC = 0x5A5A;
    private static final int HEADER = 22;

    private short msgType;
    private int serial;
    private byte version;
    private byte flags;
    private byte[] devID;
    private byte[] respTimeout = new byte[4];
    private byte[] body = new byte[0];

    /**
     * Null when the device id is not 12 hex digits.
     */
    public static WifiDatagram buildDatagram(int serial, short msgType, int version, String deviceIdHex,
                                             boolean request, boolean broadcast) {
        byte[] devID = Util.hexStringToBytes(deviceIdHex);
        if (devID == null || devID.length != 6) {
            return null;
        }
        WifiDatagram datagram = new WifiDatagram();
        datagram.serial = serial;
        datagram.msgType = msgType;
        datagram.version = (byte) version;
        datagram.flags = (byte) ((request ? 1 : 0) | (broadcast ? 2 : 0));
        datagram.devID = devID;
        return datagram;
    }

    /**
     * Null when the bytes are not one whole datagram with a right checksum.
     */
    public static WifiDatagram parseDataBytes(byte[] data) {
        if (data == null || data.length < HEADER + 1) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data);
        int length = buffer.getShort(HEADER - 2) & 0xffff;
        if (buffer.getShort(0) != MAGIC || data.length != HEADER + length + 1 || checksum(data, data.length - 1) != data[data.length - 1]) {
            return null;
        }
        WifiDatagram datagram = new WifiDatagram();
        datagram.msgType = buffer.getShort(2);
        datagram.serial = buffer.getInt(4);
        datagram.version = data[8];
        datagram.flags = data[9];
        datagram.devID = Arrays.copyOfRange(data, 10, 16);
        datagram.respTimeout = Arrays.copyOfRange(data, 16, 20);
        datagram.body = Arrays.copyOfRange(data, HEADER, HEADER + length);
        return datagram;
    }

    /**
     * Cuts a received buffer down to the datagram it starts with; other bytes are returned as they
     * are.
     */
    public static byte[] repairData(byte[] data) {
        if (data == null || data.length < HEADER || ByteBuffer.wrap(data).getShort(0) != MAGIC) {
            return data;
        }
        int end = HEADER + (ByteBuffer.wrap(data).getShort(HEADER - 2) & 0xffff) + 1;
        return end <= data.length ? Arrays.copyOf(data, end) : data;
    }

    public byte[] toBytes() {
        ByteBuffer buffer = ByteBuffer.allocate(HEADER + body.length + 1);
        buffer.putShort(MAGIC).putShort(msgType).putInt(serial).put(version).put(flags).put(devID).put(respTimeout)
                .putShort((short) body.length).put(body);
        byte[] data = buffer.array();
        data[data.length - 1] = checksum(data, data.length - 1);
        return data;
    }

    public short getMsgType() {
        return msgType;
    }

    public byte[] getBody() {
        return body;
    }

    public byte[] getDevID() {
        return devID;
    }

    public void setRespTimeout(byte[] respTimeout) {
        this.respTimeout = Arrays.copyOf(respTimeout, 4);
    }

    private static byte checksum(byte[] data, int length) {
        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum += data[i];
        }
        return (byte) sum;
    }
}
