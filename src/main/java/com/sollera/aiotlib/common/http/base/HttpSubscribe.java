package com.sollera.aiotlib.common.http.base;

/**
 * Callback pair receiving either the parsed result or an HttpThrowable.
 */
public interface HttpSubscribe<T> {
    void onError(HttpThrowable exception);
    void onSuccess(T data);
}
