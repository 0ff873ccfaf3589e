package com.sollera.aiotlib.common.http.base;

/**
 * A failed request: code is the HTTP status, or -1 when there was no answer.
 */
public class HttpThrowable extends Exception {
    public final int code;

    public HttpThrowable(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
