/*
 * Stand-in for the TuringLink native library (libcc_turing_link.so) behind CcTuringLinkContract,
 * which cannot load here, and for the message server it talks to: a Robolectric shadow of its
 * native methods. It keeps one connection in the process: a connect answers "Online", a message
 * sent to the connected id comes back as "Text", and each send reports a "SendResult" (with
 * target_online, except on a path such as the mini-program one).
 */
package com.selsarix.turinglink.ffi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CcTuringLinkContract.class)
public class ShadowCcTuringLinkContract {
    private static String sId;
    private static CcTuringLinkCallback sCallback;

    /** Skips System.loadLibrary, the whole of the class's static block. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static synchronized boolean has_connect() {
        return sCallback != null;
    }

    @Implementation
    protected static synchronized CcResult sync_connect(String id, CcTuringLinkCallback callback, String configJson) {
        JSONObject config = JSON.parseObject(configJson);
        if (config == null || config.getString("host") == null || config.getString("host").isEmpty()) {
            return new CcResult(1, "no host");
        }
        if (sCallback != null) {
            callback.on_event("Error", "already connected");
            return new CcResult(0, "");
        }
        sId = id;
        sCallback = callback;
        callback.on_event("Online", "true");
        return new CcResult(0, "");
    }

    @Implementation
    protected static synchronized CcResult disconnect() {
        if (sCallback == null) {
            return new CcResult(1, "not connected");
        }
        sCallback.on_event("Online", "false");
        sCallback = null;
        sId = null;
        return new CcResult(0, "");
    }

    @Implementation
    protected static synchronized CcResult send_data(String target, String event, String data, String id, String sendPath) {
        if (sCallback == null) {
            return new CcResult(1, "not connected");
        }
        JSONObject context = new JSONObject();
        context.put("event", event);
        context.put("id", id);
        context.put("data", data);
        context.put("target_id", target);
        JSONObject result = new JSONObject();
        result.put("code", 0);
        result.put("context", context);
        if (sendPath.isEmpty()) {
            boolean online = target.equals(sId);
            result.put("target_online", online ? 1 : 0);
            if (online) {
                JSONObject text = new JSONObject();
                text.put("id", id);
                text.put("event", event);
                text.put("data", data);
                sCallback.on_event("Text", text.toJSONString());
            }
        }
        sCallback.on_event("SendResult", result.toJSONString());
        return new CcResult(0, "");
    }
}
