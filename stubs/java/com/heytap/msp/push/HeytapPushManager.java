/* Stand-in for the OPPO (Heytap) push SDK (no public registry serves it; the push service is OPPO's). */
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

/**
 * OPPO's push manager. No OPPO push service is reachable here: registering after init gives this
 * app a local register id and reports it to the callback.
 */
public class HeytapPushManager {
    private static boolean sInitialized;
    private static String sRegisterId;

    public static void init(Context context, boolean debug) {
        sInitialized = true;
    }

    /** Reports code -1 before init. */
    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (!sInitialized) {
            callback.onRegister(-1, null);
            return;
        }
        if (sRegisterId == null) {
            sRegisterId = UUID.randomUUID().toString();
        }
        callback.onRegister(0, sRegisterId);
    }

    /** There is no system notification prompt to show here. */
    public static void requestNotificationPermission() {
    }

    public static String getRegisterID() {
        return sRegisterId;
    }
}
