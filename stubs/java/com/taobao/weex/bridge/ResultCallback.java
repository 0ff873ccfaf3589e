/* Stand-in for the Weex SDK (com.taobao.weex), which no registry serves and whose JS engine is native. */
package com.taobao.weex.bridge;

public interface ResultCallback<T> {
    void onReceiveResult(T result);
}
