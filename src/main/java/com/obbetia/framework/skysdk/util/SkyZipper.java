/*
 * Compresses a whole byte array into a GZIP stream in memory with zip and reverses it with unzip;
 * neither touches files.
 */
package com.obbetia.framework.skysdk.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZIP compression of byte arrays.
 */
public class SkyZipper {
	public static byte[] zip(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(data);
		// Closing finishes the GZIP stream and writes its trailer, so out holds the complete data
		// only after this call.
		gzip.close();
		return out.toByteArray();
	}

	/**
	 * Returns null when the data is not GZIP.
	 */
	public static byte[] unzip(byte[] data) {
		try {
			GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// read gives -1 at the end of the data, which ends the loop.
			while ((n = gzip.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			gzip.close();
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
