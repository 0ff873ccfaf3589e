/*
 * Opens one OkSse server-sent-events connection for Weex JavaScript and forwards each stream event
 * as a map with a state field through a kept-alive JSCallback. init stores the URL, timeout and
 * callback, then calls open, which does nothing while a connection already exists. destroy closes
 * the connection and clears the fields so that a later init can open a new one.
 */
package com.obbetia.wxp.ssePush;

import android.util.Log;

import com.here.oksse.OkSse;
import com.here.oksse.ServerSentEvent;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;

public class SSEPush extends WXModule {

    private static String TAG = "SSEPush";
    private JSCallback mCallback = null;
    private String mURL = null;
    private ServerSentEvent mSSE = null;
    /**
     * In seconds; init overwrites it, while destroy and a non-positive retry hint reset it to 30.
     */
    private int mTimeout = 30;  // 单位秒

    @JSMethod()
    public void init(String url, int timeOut, JSCallback callback) {
        // The fields are set before open, which reads them. A second init while connected replaces
        // the callback and URL fields, but open returns early. The existing stream then keeps its
        // original URL and reports to the new callback.
        mCallback = callback;
        mURL = url;
        mTimeout = timeOut;
        open();
    }

    private void open() {

        // A null URL or callback, or an existing connection, makes this a no-op with a warning.
        if (mURL == null || mCallback == null || mSSE != null) {
            Log.w(TAG, "open: param wrong or reinit");
            return;
        }
        Request request = new Request.Builder().url(mURL).build();
        OkSse okSse = new OkSse();
        mSSE = okSse.newServerSentEvent(request, new ServerSentEvent.Listener() {
            @Override
            public void onOpen(ServerSentEvent sse, Response response) {
                // Each handler builds a fresh map and checks mCallback, because destroy clears
                // that field while the listener object may still be called.
                Map map = new HashMap();
                map.put("state", "OPEN");
                if (mCallback != null) {
                    mCallback.invokeAndKeepAlive(map);
                }
            }

            @Override
            public void onMessage(ServerSentEvent sse, String id, String event, String message) {
                Map map = new HashMap();
                map.put("state", "MESSAGE");
                map.put("event", event);
                map.put("message", message);
                map.put("id", id);
                if (mCallback != null) {
                    mCallback.invokeAndKeepAlive(map);
                }
            }

            @Override
            public void onComment(ServerSentEvent sse, String comment) {
                Map map = new HashMap();
                map.put("state", "COMMENT");
                map.put("comment", comment);
                if (mCallback != null) {
                    mCallback.invokeAndKeepAlive(map);
                }
            }

            @Override
            public boolean onRetryTime(ServerSentEvent sse, long milliseconds) {
                Map map = new HashMap();
                map.put("state", "RETRY_TIME");
                map.put("retryTime", milliseconds);
                if (mCallback != null) {
                    mCallback.invokeAndKeepAlive(map);
                }
                // Converts the server's retry hint to whole seconds. For example, 1500 ms becomes
                // 1, while anything under 1000 ms truncates to 0 and falls back to 30.
                mTimeout = (int) (milliseconds / 1000);
                if (mTimeout <= 0){
                    mTimeout = 30;
                }
                // OkSse acts on this return value; both retry handlers return true.
                return true;
            }

            @Override
            public boolean onRetryError(ServerSentEvent sse, Throwable throwable, Response response) {
                Map map = new HashMap();
                map.put("state", "RETRY_ERROR");
                map.put("error", throwable.getMessage());
                // The error message and the raw okhttp Response object are put into the map as
                // they are.
                map.put("response", response);
                if (mCallback != null) {
                    mCallback.invokeAndKeepAlive(map);
                }
                throwable.printStackTrace();
                return true;
            }

            @Override
            public void onClosed(ServerSentEvent sse) {
                if (mCallback != null) {
                    Map map = new HashMap();
                    map.put("state", "CLOSED");
                    if (mCallback != null) {
                        mCallback.invokeAndKeepAlive(map);
                    }

                }
            }

            @Override
            public Request onPreRetry(ServerSentEvent sse, Request originalRequest) {
                Map map = new HashMap();
                map.put("state", "CONNECTING");
                map.put("request", originalRequest);
                if (mCallback != null) {
                    mCallback.invokeAndKeepAlive(map);
                }
                // Reports CONNECTING, then reuses the original request unchanged for each retry.
                return originalRequest;
            }
        });
        // Applied after the connection object is created, using the value init stored.
        mSSE.setTimeout(mTimeout, TimeUnit.SECONDS);
    }

    @JSMethod
    public void destroy() {
        if (mSSE == null) {
            Log.w(TAG, "release: not init");
            return;
        }
        // Resets the timeout to its default. Setting mSSE to null below is what lets a later init
        // open a new connection.
        mTimeout = 30;
        mSSE.close();
        mCallback = null;
        mURL = null;
        mSSE = null;
    }


}
