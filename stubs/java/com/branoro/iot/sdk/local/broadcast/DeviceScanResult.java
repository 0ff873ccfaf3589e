package com.branoro.iot.sdk.local.broadcast;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Stand-in for the branoro (Midea) IoT LAN SDK, which no registry serves; only the members the app calls.
 * A device's answer to the scan. Its body in the stand-in's datagram: device type (1), MAC (6),
 * IPv4 (4), then the serial number and the SSID, each as a length byte and UTF-8 text.
 */
public class DeviceScanResult {
    private String deviceID;
    private byte deviceType;
    private byte[] deviceMAC;
    private String deviceIP;
    private String deviceSN;
    private String deviceSSID;

    /**
     * Null for a body that is cut short.
     */
    public static DeviceScanResult parseDataBytes(byte[] body) {
        try {
            ByteBuffer buffer = ByteBuffer.wrap(body);
            DeviceScanResult result = new DeviceScanResult();
            result.deviceType = buffer.get();
            result.deviceMAC = new byte[6];
            buffer.get(result.deviceMAC);
            byte[] ip = new byte[4];
            buffer.get(ip);
            result.deviceIP = InetAddress.getByAddress(ip).getHostAddress();
            result.deviceSN = text(buffer);
            result.deviceSSID = text(buffer);
            return result;
        } catch (RuntimeException | UnknownHostException e) {
            return null;
        }
    }

    private static String text(ByteBuffer buffer) {
        byte[] bytes = new byte[buffer.get() & 0xff];
        buffer.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public byte getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(byte deviceType) {
        this.deviceType = deviceType;
    }

    public byte[] getDeviceMAC() {
        return deviceMAC;
    }

    public String getDeviceIP() {
        return deviceIP;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public String getDeviceSSID() {
        return deviceSSID;
    }

    @Override
    public String toString() {
        return "DeviceScanResult{deviceID=" + deviceID + ", deviceType=" + deviceType + ", deviceMAC=" + Arrays.toString(deviceMAC)
                + ", deviceIP=" + deviceIP + ", deviceSN=" + deviceSN + ", deviceSSID=" + deviceSSID + "}";
    }
}
