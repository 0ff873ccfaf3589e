/*
 * Opens one server-sent-events stream through OkSse and forwards each connection event to a
 * kept-alive JS callback as a map whose state key names the event: OPEN, MESSAGE, COMMENT,
 * RETRY_TIME, RETRY_ERROR, CLOSED or CONNECTING. init stores the url, timeout and callback and
 * calls open, which builds the request and listener. destroy closes the stream and clears those
 * fields so a later init can open a new one. mCallback, mURL, mSSE and mTimeout are shared between
 * the JS-called methods and the listener callbacks.
 */
package com.obbetia.weexbase.module.ssePush;

import android.util.Log;

import com.here.oksse.OkSse;
import com.here.oksse.ServerSentEvent;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;

/**
 * SSE push weex模块
 */
public class SSEPush extends WXModule {
    private JSCallback mCallback = null;
    private String mURL = null;
    private ServerSentEvent mSSE = null;
    private static String TAG = "SSEPush";
    /**
     * Timeout in seconds handed to setTimeout when open builds the stream; destroy resets it to
     * 30.
     */
    private int mTimeout = 30;

    @JSMethod
    public void init(String url, int timeout, JSCallback jsCallback) {
        Log.d(TAG, "init() called with: url = [" + url + "], timeout = ["
                + timeout + "], jsCallback = [" + jsCallback + "]");
        // The fields are set before open reads them; a second init while mSSE exists still
        // replaces the callback and URL, but open returns without reconnecting, so the new
        // callback gets events from the old stream.
        mCallback = jsCallback;
        mURL = url;
        mTimeout = timeout;
        open();
    }

    private void open() {
        Log.d(TAG, "open() called");
        if (mURL == null || mCallback == null || mSSE != null) {
            Log.w(TAG, "open: param wrong or reinit");
            return;
        }
        Request request = new Request.Builder()
                .url(mURL)
                .build();
        mSSE = new OkSse().newServerSentEvent(request, new ServerSentEvent.Listener() {
            @Override
            public void onOpen(ServerSentEvent sse, Response response) {
                Log.d(TAG, "onOpen() called with: " +
                        "sse = [" + sse + "], response = [" + response + "]");
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("state", "OPEN");
                invokeCallback(hashMap);
            }

            @Override
            public void onMessage(ServerSentEvent sse, String id, String type, String message) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("state", "MESSAGE");
                // type is the SSE event name and message its data; the event id is not forwarded.
                hashMap.put("event", type);
                hashMap.put("message", message);

                invokeCallback(hashMap);
            }

            @Override
            public void onComment(ServerSentEvent sse, String comment) {
                Log.d(TAG, "onComment() called with: " +
                        "sse = [" + sse + "], comment = [" + comment + "]");
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("state", "COMMENT");
                hashMap.put("comment", comment);

                invokeCallback(hashMap);
            }

            @Override
            public boolean onRetryTime(ServerSentEvent sse, long milliseconds) {
                Log.d(TAG, "onRetryTime() called with: " +
                        "sse = [" + sse + "], milliseconds = [" + milliseconds + "]");
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("state", "RETRY_TIME");
                // retryTime goes to JS in milliseconds as a long, before the conversion below.
                hashMap.put("retryTime", milliseconds);
                invokeCallback(hashMap);
                // Converts the server retry time to whole seconds. For example, 5000 ms gives 5,
                // and anything under 1000 ms gives 0, which falls back to 30. The library
                // uses the exact milliseconds as the reconnect delay.
                mTimeout = (int)(milliseconds / 1000);
                if(mTimeout <= 0) { mTimeout = 30; }
                return true;
            }

            @Override
            public boolean onRetryError(ServerSentEvent sse, Throwable throwable, Response response) {
                Log.d(TAG, "onRetryError() called with: " +
                        "sse = [" + sse + "], throwable = [" + throwable + "], response = [" + response + "]");
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("state", "RETRY_ERROR");
                hashMap.put("error", throwable.getMessage());
                hashMap.put("response", response);
                invokeCallback(hashMap);
                throwable.printStackTrace();
                return true;
            }

            @Override
            public void onClosed(ServerSentEvent sse) {
                Log.d(TAG, "onClosed() called with: sse = [" + sse + "]");
                // CLOSED reaches JS only if mCallback is still set when the library reports the
                // close; destroy clears it right after calling close.
                if(mCallback != null) {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("state", "CLOSED");
                    mCallback.invokeAndKeepAlive(hashMap);
                }
            }

            @Override
            public Request onPreRetry(ServerSentEvent sse, Request originalRequest) {
                Log.d(TAG, "onPreRetry() called with: " +
                        "sse = [" + sse + "], originalRequest = [" + originalRequest + "]");
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("state", "CONNECTING");
                hashMap.put("request", originalRequest);
                invokeCallback(hashMap);
                return originalRequest;
            }
        });
        // The timeout is applied once the stream object exists, using the value from init; for
        // example init(url, 60, cb) gives 60 seconds.
        mSSE.setTimeout(mTimeout, TimeUnit.SECONDS);
    }

    /**
     * Copies mCallback into a local first, so a destroy that nulls the field between the check and
     * the call cannot make this call hit null.
     */
    private void invokeCallback(HashMap<String, Object> data) {
        JSCallback callback = mCallback;
        if (callback != null) {
            callback.invokeAndKeepAlive(data);
        }
    }

    @JSMethod
    public void destroy() {
        Log.d(TAG, "destroy() called");
        // Calling destroy before init, or twice, only logs a warning.
        if (mSSE == null) {
            Log.w(TAG, "release: not init");
            return;
        }
        mTimeout = 30;
        mSSE.close();
        mCallback = null;
        mURL = null;
        // Clearing mSSE lets a later init pass the guard in open and build a fresh stream.
        mSSE = null;
    }
}
