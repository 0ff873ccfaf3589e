package com.selsarix.tvpi;

import android.content.Context;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

/**
 * The app's own Weex module, registered when the app starts.
 */
public class AppModule extends WXModule {
    public static final String MODULE_NAME = "AppModule";

    public static void init(Context context) {
        try {
            WXSDKEngine.registerModule(MODULE_NAME, AppModule.class);
        } catch (WXException e) {
            //ignore
        }
    }
}
