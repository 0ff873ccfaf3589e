/*
 * Reference-counts a single Wi-Fi multicast lock shared by callers across the app. Each
 * acquireMulticast should be paired with one releaseMulticast.
 */
package com.obbetia.comm;

import android.content.Context;
import android.net.wifi.WifiManager;

public class Utils {
    // Shared lock: only the first acquire and the last release touch it.
    private static int MulticastLockCounter = 0;
    private static WifiManager.MulticastLock multicastLock;

    public static void acquireMulticast(Context context) {
        if (MulticastLockCounter == 0) {
            WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            multicastLock = wifiManager.createMulticastLock("multicast.test");
            multicastLock.acquire();
        }

        MulticastLockCounter++;
    }

    public static void releaseMulticast(Context context) {
        // Releases beyond the number of acquires are ignored, so the counter never goes below
        // zero.
        if (MulticastLockCounter > 0) {
            MulticastLockCounter--;

            if (MulticastLockCounter == 0) {
                if (multicastLock != null && multicastLock.isHeld())
                    multicastLock.release();
                // Cleared so that the next first acquire creates a fresh lock.
                multicastLock = null;
            }
        }
    }
}
