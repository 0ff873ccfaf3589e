/*
 * Wraps one prepared OkHttp request and the type its data parses into. setCallback sends the
 * request asynchronously and unwraps the server's code/msg/data envelope. It then posts success or
 * failure to the main thread.
 */
package com.selsarix.smartscreen.repository;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selsarix.smartscreen.repository.callback.RepositoryCallback;
import com.selsarix.smartscreen.repository.utils.RepositoryKit;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One request to the content server, sent when its callback is set. The server answers
 * {"code":0,"msg":...,"data":...}; any other code is a failure with the server's message.
 */
public class RepositoryCall<T> {
    /**
     * Every result, success or failure, is posted through this handler, so it reaches the callback
     * on the main thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private final Request mRequest;
    private final Type mType;

    public RepositoryCall(Request request, Type type) {
        mRequest = request;
        mType = type;
    }

    public void setCallback(final RepositoryCallback<T> callback) {
        // onStart runs synchronously on the caller's thread before the request is queued. Each
        // setCallback call creates a new Call, so the request is sent again.
        callback.onStart();
        RepositoryKit.getClient().newCall(mRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sMainHandler.post(() -> callback.onFailed(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status fails before the body is read.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    Gson gson = new Gson();
                    // A body that is not a JSON object, or that lacks code, throws here and ends
                    // in onFailed.
                    JsonObject body = gson.fromJson(response.body().string(), JsonObject.class);
                    if (body.get("code").getAsInt() != 0) {
                        throw new IOException(body.get("msg").getAsString());
                    }
                    // For Void calls the data element is skipped and onSuccess gets null.
                    // Otherwise {"code":0,"data":{...}} with mType LongVideoDetailModel yields
                    // that model.
                    T data = mType == Void.class ? null : gson.fromJson(body.get("data"), mType);
                    sMainHandler.post(() -> callback.onSuccess(data));
                } catch (Exception e) {
                    sMainHandler.post(() -> callback.onFailed(e));
                } finally {
                    // Closing in finally releases the connection on every path.
                    response.close();
                }
            }
        });
    }
}
