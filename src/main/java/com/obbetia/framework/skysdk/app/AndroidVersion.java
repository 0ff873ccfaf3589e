/*
 * Reports the API level of the Android release the device is running.
 */
package com.obbetia.framework.skysdk.app;

import android.os.Build;

public class AndroidVersion {
	public static int getSDKVersionNumber() {
		return Build.VERSION.SDK_INT;
	}
}
