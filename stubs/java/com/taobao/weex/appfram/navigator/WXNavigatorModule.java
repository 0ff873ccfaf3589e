/* Stand-in for the Weex SDK (com.taobao.weex), which no registry serves and whose JS engine is native. */
package com.taobao.weex.appfram.navigator;

import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

/** The SDK's "navigator" module; apps subclass it to open and close their own pages. */
public class WXNavigatorModule extends WXModule {
    public void push(String param, JSCallback callback) {
        if (callback != null) {
            callback.invoke("WX_FAILED");
        }
    }

    public void pop(String param, JSCallback callback) {
        if (callback != null) {
            callback.invoke("WX_FAILED");
        }
    }
}
