/*
 * Hashes a string with MD5 and renders the 16-byte digest as 32 lowercase hex characters, using
 * UTF-8 when no charset is given.
 */
package com.sollera.aiotlib.common.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {

    public static String getMd5(String value, String charsetName) throws UnsupportedEncodingException, NoSuchAlgorithmException{
        String strResult = "";
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        // Empty input returns "" without hashing; a null value throws NullPointerException here.
        if (!value.isEmpty()) {
            byte[] a = md5.digest(value.getBytes(charsetName));
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < a.length; i++) {
                // Masking turns the signed byte into 0..255; values below 16 get a leading zero,
                // so 0x0A is written "0a" and every byte takes exactly two characters.
                int n = a[i] & 0xff;
                if (n < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(n));
            }

            strResult = sb.toString();
        }
        return strResult;
    }

    public static String getMd5(String content) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        return getMd5(content,"UTF-8");
    }

    /**
     * Uses the platform default charset when none is named, and rethrows an unknown charset as an
     * unchecked RuntimeException.
     */
    private static byte[] getContentBytes(String content, String charset) {
        if (charset == null || "".equals(charset)) {
            return content.getBytes();
        }
        try {
            return content.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("MD5签名过程中出现错误,指定的编码集不对,您目前指定的编码集是:" + charset);
        }
    }
}
