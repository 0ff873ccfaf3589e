/* Stand-in for the Xiaomi push SDK (no public registry serves it; the push service is Xiaomi's). */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Registration with Xiaomi's push service. No such service is reachable here: registering gives
 * this app a local registration id, and aliases are kept for it in memory.
 */
public class MiPushClient {
    private static String sRegId;
    private static final Set<String> sAliases = new LinkedHashSet<>();

    public static void registerPush(Context context, String appId, String appKey) {
        if (sRegId == null) {
            sRegId = UUID.randomUUID().toString();
        }
        Logger.log("registerPush " + appId + " regId " + sRegId);
    }

    public static String getRegId(Context context) {
        return sRegId;
    }

    public static void setAlias(Context context, String alias, String category) {
        if (sRegId != null) {
            sAliases.add(alias);
        }
    }

    public static void unsetAlias(Context context, String alias, String category) {
        sAliases.remove(alias);
    }

    public static List<String> getAllAlias(Context context) {
        return new ArrayList<>(sAliases);
    }
}
