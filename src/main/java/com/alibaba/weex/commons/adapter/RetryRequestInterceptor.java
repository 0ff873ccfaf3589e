package com.alibaba.weex.commons.adapter;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Sends a request again when the connection fails, up to MAX_RETRY more times.
 */
public class RetryRequestInterceptor implements Interceptor {
    private static final int MAX_RETRY = 2;

    @Override
    public Response intercept(Chain chain) throws IOException {
        for (int retry = 0; ; retry++) {
            try {
                return chain.proceed(chain.request());
            } catch (IOException e) {
                if (retry >= MAX_RETRY) {
                    throw e;
                }
            }
        }
    }
}
