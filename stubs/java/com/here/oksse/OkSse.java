/* Stand-in for OkSse (com.here.oksse; no registry serves it): a server-sent-events client over OkHttp. */
package com.here.oksse;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkSse {
    private final OkHttpClient mClient;

    public OkSse() {
        this(new OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build());
    }

    public OkSse(OkHttpClient client) {
        mClient = client;
    }

    /** Opens the stream at once, on a thread of its own; the listener hears everything from there. */
    public ServerSentEvent newServerSentEvent(Request request, ServerSentEvent.Listener listener) {
        RealServerSentEvent sse = new RealServerSentEvent(mClient, request, listener);
        sse.start();
        return sse;
    }
}
