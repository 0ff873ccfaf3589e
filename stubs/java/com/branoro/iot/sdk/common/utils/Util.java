package com.branoro.iot.sdk.common.utils;

import java.math.BigInteger;

/**
 * Stand-in for the branoro (Midea) IoT LAN SDK, which no registry serves; only the members the app calls.
 * Hex and byte conversions; ints are big-endian.
 */
public class Util {

    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * "0000000001f4" gives "500"; text that is not hex gives null.
     */
    public static String hexToDecString(String hex) {
        try {
            return new BigInteger(hex, 16).toString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Null for text of odd length or with a non-hex digit.
     */
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            bytes[i] = (byte) (hi << 4 | lo);
        }
        return bytes;
    }

    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }
}
