/* Stand-in for the Weex SDK (com.taobao.weex), which no registry serves and whose JS engine is native. */
package com.taobao.weex.utils;

import android.util.Log;

public class WXLogUtils {
    public static void eTag(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
