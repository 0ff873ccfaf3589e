/*
 * Adapts Retrofit's enqueue callbacks to HttpSubscribe. A 2xx answer passes its body, which may be
 * null, to onSuccess. Any other status becomes an HttpThrowable with that status, and a transport
 * failure becomes one with code -1 and the cause attached.
 */
package com.sollera.aiotlib.common.http.base;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs a Retrofit call asynchronously and hands the body, or the failure, to the subscriber.
 */
public class HttpApi {
    private static final HttpApi INSTANCE = new HttpApi();

    public static HttpApi getInstance() {
        return INSTANCE;
    }

    public <T> void request(Call<T> call, final HttpSubscribe<T> subscribe) {
        // Retrofit delivers these callbacks on the Android main thread by default, so subscribers
        // must not block.
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response.isSuccessful()) {
                    subscribe.onSuccess(response.body());
                } else {
                    subscribe.onError(new HttpThrowable(response.code(), response.message(), null));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                subscribe.onError(new HttpThrowable(-1, t.getMessage(), t));
            }
        });
    }
}
