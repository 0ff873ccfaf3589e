/*
 * Extends Weex global events so a listener registered late still receives the last cached payload
 * for its event. The static cache is shared by every module instance and keyed by event name.
 */
package com.obbetia.wxp.globalEvent;

import android.util.Log;

import com.taobao.weex.WXGlobalEventModule;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;

import java.util.HashMap;
import java.util.Map;

public class WXGlobalEventKeepModule extends WXGlobalEventModule {

    public static final HashMap<String, Map<String,Object>> sGlobalEventCacheData = new HashMap<>();

    @JSMethod
    public void addEventListenerKeep(String key, String callback) {
        addEventListener(key,callback);
        Map data = sGlobalEventCacheData.get(key);
        Log.i("WXGlobalEventKeepModule","addEventListenerKeep " + key + " " + data);
        if (data != null) {
            // The true flag keeps the callback alive for later events.
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, data,true);
        }
    }

    @JSMethod
    public void removeKeepData(String key) {
        // Later registrations for this key then receive no replay.
        sGlobalEventCacheData.remove(key);
    }

}
