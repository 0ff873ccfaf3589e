/*
 * Hashes a string with MD5 and renders the 16-byte digest as 32 lowercase hex characters; main
 * times one call.
 */
package com.obbetia.framework.skysdk.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 工具类
 */
public class MD5 {

	/**
	 * 计算MD5值，返回字符串
	 * 
	 * @param inputData
	 * @return
	 */
	public static String md5s(String inputData) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// The input bytes come from the platform default charset.
			md.update(inputData.getBytes());
			byte b[] = md.digest();

			int i;

			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				// Java bytes are signed, so -1 becomes 255 and prints as "ff"; values below 16 get
				// a leading zero, e.g. 10 gives "0a", keeping two digits per byte.
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}

			return buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Reached only when no MD5 provider exists, so callers get null.
		return null;
	}
	
	public static void main(String[] args) {
		long start = System.currentTimeMillis();
		System.out.println(MD5.md5s("http://files.example/xxxxx/xsssss/gagere/awerwerwe/asdfasdfaqdsfasdfasdfasdfasdf/werqwerqwerqwe/werqwerqwer/232342342/123123123/dy.png"));
		long second = System.currentTimeMillis();
		// Integer division by 1000 prints whole seconds, so a run under one second prints 0.
		System.out.println((second - start) / 1000);
	}
}
