package com.elraro.user.data;

import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;

/**
 * Byte forms of the user service's answers: a flag is one byte, non-zero meaning true; a text is
 * its bytes; an object is Java-serialized.
 */
public class ByteUtil {
	public static boolean getBoolFromByte(byte[] data) {
		return data != null && data.length > 0 && data[0] != 0;
	}

	public static String getStringFromBytes(byte[] data) {
		return data == null ? null : new String(data);
	}

	public static byte[] getBytes(Object obj) {
		return SkyObjectByteSerialzie.toBytes(obj);
	}
}
