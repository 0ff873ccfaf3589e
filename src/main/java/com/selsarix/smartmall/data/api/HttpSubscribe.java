package com.selsarix.smartmall.data.api;

/**
 * The answer to a mall request, on the main thread: the server's result, or the failure to get it.
 */
public interface HttpSubscribe<T> {
    void onSuccess(T result);

    void onError(HttpThrowable e);
}
