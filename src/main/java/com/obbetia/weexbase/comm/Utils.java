package com.obbetia.weexbase.comm;

import android.content.Context;
import android.net.wifi.WifiManager;

public class Utils {
	private static int MulticastLockCounter = 0;
	// the lock acquired on the first request; released when the counter drops back to zero
	private static WifiManager.MulticastLock mLock;
	public static void acquireMulticast(Context ctx){
		// Only the first caller creates and acquires the lock; later calls only count, so every
		// acquire needs one matching release.
		if(MulticastLockCounter==0){
			WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
			mLock = wifiManager.createMulticastLock("multicast.test");
			mLock.acquire();
		}
		MulticastLockCounter++;
	}
	
	public static void releaseMulticast(Context ctx){
		// Extra releases are ignored, so the counter never goes below zero.
		if(MulticastLockCounter>0){
			MulticastLockCounter--;
			if(MulticastLockCounter==0 && mLock != null){
				mLock.release();
				mLock = null;
			}
		}
	}
}
