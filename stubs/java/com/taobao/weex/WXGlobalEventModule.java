/* Stand-in for the Weex SDK (com.taobao.weex), which no registry serves and whose JS engine is native. */
package com.taobao.weex;

import com.taobao.weex.common.WXModule;

/** The "globalEvent" module: JS listens here for events the native side fires on its instance. */
public class WXGlobalEventModule extends WXModule {
    public void addEventListener(String eventName, String callback) {
        if (mWXSDKInstance != null) {
            mWXSDKInstance.addEventListener(eventName, callback);
        }
    }

    public void removeEventListener(String eventName) {
        if (mWXSDKInstance != null) {
            mWXSDKInstance.removeEventListener(eventName);
        }
    }
}
