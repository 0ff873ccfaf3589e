/* Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), which no registry serves in a usable
 * version: an observer of the SDK's events. */
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
