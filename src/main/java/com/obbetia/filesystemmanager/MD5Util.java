/*
 * Computes MD5 digests as 32-character lowercase hex, either of a string's UTF-8 bytes or of a
 * file streamed in 1 KB chunks; both paths share toHex and hide failures by returning a fallback
 * value instead of throwing.
 */
package com.obbetia.filesystemmanager;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class MD5Util {

    /**
     * MD5加密
     *
     * @param str 要加密的原文
     * @return 加密后的密文，失败时返回原文
     */
    public static String encrypt(String str) {
        try {
            // 生成一个MD5加密计算摘要
            MessageDigest md = MessageDigest.getInstance("MD5");
            //计算md5函数
            md.update(str.getBytes("utf-8"));
            return toHex(md.digest());
        } catch (Exception e) {
        }
        // On any failure, including a null input, the input itself is returned unhashed.
        return str;
    }

    private static String toHex(byte bytes[]) {
        //一个byte为8位，可用两个十六进制位表示
        char[] hexDigits = "0123456789abcdef".toCharArray();
        StringBuilder ret = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            //字节高4位
            ret.append(hexDigits[(bytes[i] >> 4) & 0x0f]);
            //字节低4位
            ret.append(hexDigits[bytes[i] & 0x0f]);
        }
        return ret.toString();
    }

    public static String file(File file){
        FileInputStream fileInputStream = null ;
        try {
            MessageDigest MD5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[1024];
            int len;
            fileInputStream = new FileInputStream(file);
            while ((len = fileInputStream.read(buffer)) > 0) {
                MD5.update(buffer, 0, len);
            }
            return toHex(MD5.digest());
        } catch (Exception e) {
            e.printStackTrace();
            // The finally block still runs; if the stream was never opened, close throws
            // NullPointerException, which the empty catch absorbs.
            return "";
        } finally {
            try {
                fileInputStream.close();
            } catch (Exception e){}
        }
    }
}
