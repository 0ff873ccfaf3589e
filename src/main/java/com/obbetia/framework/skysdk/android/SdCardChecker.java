package com.obbetia.framework.skysdk.android;

import android.os.Environment;

public class SdCardChecker {
	/**
	 * Whether external storage is mounted and writable.
	 */
	public static boolean isSDCardAvaiable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
