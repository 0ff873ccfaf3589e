/*
 * Turns objects into byte arrays and back with Java serialization held entirely in memory. Both
 * directions print the stack trace on failure and return null.
 */
package com.obbetia.framework.skysdk.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * ObjectOutputStream序列化到内存.
 */
public class SkyObjectByteSerialzie {
	@SuppressWarnings("unchecked")
	public static <T> T toObject(byte[] bytes, Class<T> cls) {
		try {
			ByteArrayInputStream in = new ByteArrayInputStream(bytes);
			ObjectInputStream objIn = new ObjectInputStream(in);
			Object obj = objIn.readObject();
			in.close();
			objIn.close();
			// The cast is unchecked and cls is never used to check the type, so a mismatch shows
			// up only at the caller.
			return (T) obj;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The object and everything it references must be Serializable; otherwise writeObject throws
	 * and null is returned.
	 */
	public static byte[] toBytes(Object obj) {
		byte[] data = null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ObjectOutputStream objOut = new ObjectOutputStream(out);
			objOut.writeObject(obj);
			data = out.toByteArray();
			out.close();
			objOut.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
}
