/*
 * Lazily creates one provider-backed implementation and returns that same instance to every caller
 * for the rest of the process.
 */
package com.selsarix.server.verification.api;

import android.content.Context;

import com.selsarix.server.verification.api.core.ServerVerificationApiInterface;
import com.selsarix.server.verification.api.core.impl.ServerVerificationApiProviderImpl;

/**
 * 服务地址校验模块,API入口
 */
public class ServerVerificationApi {

    private static volatile ServerVerificationApiInterface api;

    public static ServerVerificationApiInterface getApi(Context context) {
        if (api == null) {
            synchronized (ServerVerificationApi.class) {
                // The second check under the class lock stops two racing threads from both
                // constructing it, and volatile publishes the finished object. Only the first
                // caller's context is ever used.
                if (api == null) {
                    api = new ServerVerificationApiProviderImpl(context);
                }
            }
        }
        return api;
    }
}
