/* Stand-in for the NetEase IM SDK's entry (com.netease.nimlib.sdk.NIMClient; no registry serves a
 * usable SDK, which needs native code and NetEase's servers). init starts the SDK afresh, with no
 * observers, and signs the given account in to the in-process cloud (standin.nim.NimCloud). */
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;
import java.util.Map;

import standin.nim.NimCloud;

public class NIMClient {
    private static final Map<Class<?>, Object> services = new HashMap<>();
    private static Context context;

    public static synchronized void init(Context context, LoginInfo info, SDKOptions options) {
        NIMClient.context = context.getApplicationContext();
        services.clear();
        NimCloud.get().signIn(info == null ? null : info.getAccount());
    }

    /** The SDK's service of this type (the same one until the next init). */
    public static synchronized <T> T getService(Class<T> type) {
        Object service = services.get(type);
        if (service == null) {
            try {
                service = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("no such service: " + type, e);
            }
            services.put(type, service);
        }
        return type.cast(service);
    }

    /** The context the SDK was started with (stand-in plumbing). */
    public static Context getContext() {
        return context;
    }
}
