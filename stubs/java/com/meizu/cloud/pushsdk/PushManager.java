/* Stand-in for the Meizu push SDK (no public registry serves it; the push service is Meizu's). */
package com.meizu.cloud.pushsdk;

import android.content.Context;

import java.util.UUID;

/**
 * Meizu's push manager. No Meizu push service is reachable here: registering gives this app a
 * local push id, and the alias is kept for it in memory.
 */
public class PushManager {
    private static String sPushId;
    private static String sAlias;

    public static void register(Context context, String appId, String appKey) {
        if (sPushId == null) {
            sPushId = UUID.randomUUID().toString();
        }
    }

    public static String getPushId(Context context) {
        return sPushId;
    }

    /** Ignored unless pushId is this app's registered push id. */
    public static void subScribeAlias(Context context, String appId, String appKey, String pushId, String alias) {
        if (pushId != null && pushId.equals(sPushId)) {
            sAlias = alias;
        }
    }

    public static void unSubScribeAlias(Context context, String appId, String appKey, String pushId, String alias) {
        if (alias != null && alias.equals(sAlias)) {
            sAlias = null;
        }
    }
}
