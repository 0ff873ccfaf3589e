/* Stand-in for OkSse (com.here.oksse; no registry serves it): a server-sent-events client over OkHttp. */
package com.here.oksse;

import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;

/** One event stream from a server; it reconnects after errors while the listener agrees. */
public interface ServerSentEvent {
    Request request();

    void setTimeout(long timeout, TimeUnit unit);

    void close();

    interface Listener {
        void onOpen(ServerSentEvent sse, Response response);

        void onMessage(ServerSentEvent sse, String id, String event, String message);

        void onComment(ServerSentEvent sse, String comment);

        /** The server's "retry:" time; true takes it as the wait before reconnecting. */
        boolean onRetryTime(ServerSentEvent sse, long milliseconds);

        /** The stream failed or ended; true reconnects, false closes. */
        boolean onRetryError(ServerSentEvent sse, Throwable throwable, Response response);

        void onClosed(ServerSentEvent sse);

        /** The request to reconnect with; null closes. */
        Request onPreRetry(ServerSentEvent sse, Request originalRequest);
    }
}
