/* Stand-in for OkSse (com.here.oksse; no registry serves it): a server-sent-events client over OkHttp. */
package com.here.oksse;

import java.io.EOFException;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSource;

/** Reads the text/event-stream format: "data:", "event:", "id:", "retry:" fields and ":" comments. */
class RealServerSentEvent implements ServerSentEvent {
    private final OkHttpClient mClient;
    private final Listener mListener;
    private Request mRequest;
    private volatile Call mCall;
    private volatile boolean mClosed;
    private volatile long mTimeoutMillis;
    private long mReconnectMillis = 3000;
    private String mLastId;

    RealServerSentEvent(OkHttpClient client, Request request, Listener listener) {
        mClient = client;
        mRequest = request;
        mListener = listener;
    }

    void start() {
        Thread thread = new Thread(this::run, "OkSse");
        thread.setDaemon(true);
        thread.start();
    }

    private void run() {
        while (!mClosed) {
            Response response = null;
            Throwable error;
            try {
                Request.Builder builder = mRequest.newBuilder().header("Accept", "text/event-stream")
                        .header("Cache-Control", "no-cache");
                if (mLastId != null) {
                    builder.header("Last-Event-ID", mLastId);
                }
                mCall = mClient.newCall(builder.build());
                response = mCall.execute();
                if (response.isSuccessful()) {
                    mListener.onOpen(this, response);
                    read(response.body().source());
                    error = new EOFException("stream ended");
                } else {
                    error = new IOException("HTTP " + response.code());
                }
            } catch (IOException e) {
                error = e;
            } finally {
                if (response != null) {
                    response.close();
                }
            }
            if (mClosed || !mListener.onRetryError(this, error, response) || !waitToReconnect()) {
                break;
            }
            Request next = mListener.onPreRetry(this, mRequest);
            if (next == null) {
                break;
            }
            mRequest = next;
        }
        close();
    }

    private void read(BufferedSource source) throws IOException {
        StringBuilder data = new StringBuilder();
        String event = null;
        String line;
        while (!mClosed) {
            if (mTimeoutMillis > 0) {
                source.timeout().timeout(mTimeoutMillis, TimeUnit.MILLISECONDS);
            }
            line = source.readUtf8Line();
            if (line == null) {
                return;
            }
            if (line.isEmpty()) {
                if (data.length() > 0) {
                    data.setLength(data.length() - 1);
                    mListener.onMessage(this, mLastId, event == null ? "message" : event, data.toString());
                }
                data.setLength(0);
                event = null;
            } else if (line.startsWith(":")) {
                mListener.onComment(this, line.substring(1).trim());
            } else {
                int colon = line.indexOf(':');
                String field = colon < 0 ? line : line.substring(0, colon);
                String value = colon < 0 ? "" : line.substring(colon + 1);
                if (value.startsWith(" ")) {
                    value = value.substring(1);
                }
                if (field.equals("data")) {
                    data.append(value).append('\n');
                } else if (field.equals("event")) {
                    event = value;
                } else if (field.equals("id")) {
                    mLastId = value;
                } else if (field.equals("retry")) {
                    try {
                        long millis = Long.parseLong(value);
                        if (mListener.onRetryTime(this, millis)) {
                            mReconnectMillis = millis;
                        }
                    } catch (NumberFormatException ignored) {
                        // not a number: the field is ignored, as the format says
                    }
                }
            }
        }
    }

    private boolean waitToReconnect() {
        try {
            Thread.sleep(mReconnectMillis);
            return !mClosed;
        } catch (InterruptedException e) {
            return false;
        }
    }

    @Override
    public Request request() {
        return mRequest;
    }

    @Override
    public void setTimeout(long timeout, TimeUnit unit) {
        mTimeoutMillis = unit.toMillis(timeout);
    }

    /** Stops the stream; the listener hears onClosed once. */
    @Override
    public synchronized void close() {
        if (mClosed) {
            return;
        }
        mClosed = true;
        if (mCall != null) {
            mCall.cancel();
        }
        mListener.onClosed(this);
    }
}
