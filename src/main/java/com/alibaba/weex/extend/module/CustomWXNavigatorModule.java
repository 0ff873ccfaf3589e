/*
 * Overrides the Weex navigator so that push opens pages as VIEW intents in this app's Weex
 * category, and so that pop can unwind several pages. push parses a JSON argument, takes its url
 * field and starts the activity, reporting WX_SUCCESS or WX_FAILED. replace reuses push and then
 * finishes the current activity. pop works on the static AbsWeexActivity.sInstances list of weak
 * references, treated as a stack with the newest page last.
 */
package com.alibaba.weex.extend.module;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.weex.commons.AbsWeexActivity;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.appfram.navigator.WXNavigatorModule;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXLogUtils;

public class CustomWXNavigatorModule extends WXNavigatorModule {
    private static final String TAG = "Navigator";
    private static final String URL = "url";
    private static final String INSTANCE_ID = "instanceId";
    private static final String WEEX = "com.obbetia.vhome.android.intent.category.WEEX";

    @JSMethod(uiThread = true)
    public void replace(String url, JSCallback callback) {
        // Starts the new page first, then finishes the current one only if the new page was
        // started. The context must be an Activity or the cast throws.
        final JSCallback cb = callback;
        // A one-element array lets the anonymous callback record the outcome. The check below sees
        // it only because push, as shown, calls back before it returns.
        final boolean[] started = new boolean[1];
        push(url, new JSCallback() {
            @Override
            public void invoke(Object data) {
                started[0] = "WX_SUCCESS".equals(data);
                if (cb != null) {
                    cb.invoke(data);
                }
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                started[0] = "WX_SUCCESS".equals(data);
                if (cb != null) {
                    cb.invokeAndKeepAlive(data);
                }
            }
        });
        // If push failed, or returned without calling back, as with an empty url field, the
        // current page stays open.
        if (!started[0]) {
            return;
        }
        Activity act = (Activity) mWXSDKInstance.getContext();
        act.finish();
    }

    @Override
    @JSMethod(uiThread = true)
    public void push(String url, JSCallback callback) {
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.invoke("WX_FAILED");
            }
            return;
        }

        // a registered nav bar setter may handle the navigation itself
        if (WXSDKEngine.getActivityNavBarSetter() != null && WXSDKEngine.getActivityNavBarSetter().push(url)) {
            if (callback != null) {
                callback.invoke("WX_SUCCESS");
            }
            return;
        }
        try {
            // The argument is a JSON object string holding a url field. A parse failure ends in
            // the catch block and reports WX_FAILED.
            JSONObject navObj = JSON.parseObject(url);
            String uri = navObj.getString(URL);

            if (TextUtils.isEmpty(uri)) {
                // An empty url field ends the call without any callback.
                return;
            }

            Uri srcUri = Uri.parse(uri);
            String scheme = srcUri.getScheme();
            Uri.Builder builder = srcUri.buildUpon();

            // Only a missing scheme is set to http; an existing scheme is kept.
            if (TextUtils.isEmpty(scheme)) {
                builder.scheme("http");
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
            intent.addCategory(WEEX);
            intent.putExtra(INSTANCE_ID, mWXSDKInstance.getInstanceId());
            mWXSDKInstance.getContext().startActivity(intent);
            if (callback != null) {
                callback.invoke("WX_SUCCESS");
            }
        } catch (Exception e) {
            WXLogUtils.eTag(TAG, e);
            if (callback != null) {
                callback.invoke("WX_FAILED");
            }
        }
    }

    @Override
    @JSMethod(uiThread = true)
    public void pop(String url, JSCallback callback) {
        // The size is read before any removal, so len - 1 indexes the newest entry.
        int len = AbsWeexActivity.sInstances.size();
        if (TextUtils.isEmpty(url)) {
            // With no target, the nav bar setter gets the first chance. Otherwise an Activity
            // context is finished after success is reported, and any other context gets no
            // callback.
            if (WXSDKEngine.getActivityNavBarSetter() != null && WXSDKEngine.getActivityNavBarSetter().pop(url)) {
                if (callback != null) {
                    callback.invoke("WX_SUCCESS");
                }
            } else if (mWXSDKInstance.getContext() instanceof Activity) {
                if (callback != null) {
                    callback.invoke("WX_SUCCESS");
                }
                ((Activity) mWXSDKInstance.getContext()).finish();
            }
            // The top entry is removed whether or not a page was closed.
            if (len >= 1) {
                AbsWeexActivity.sInstances.remove(len - 1);
            }
        } else {
            JSONObject navObj = (JSONObject) JSONObject.parse(url);
            String nurl = navObj.getString("url");
            Log.d("pop", "length:" + len);
            // Walks from the newest page down. With pages A, B, C and target A, C and B are
            // finished and removed, then A matches and the loop stops. Removing index i while
            // counting down leaves the lower indices valid, and index 0 is never finished.
            for (int i = len - 1; i > -1; i--) {
                WXSDKInstance inst = AbsWeexActivity.sInstances.get(i).get();
                // Entries whose instance was collected, or which have no context, are skipped and
                // left in the list.
                if (inst != null) {
                    if (inst.getContext() != null) {
                        Log.d("pop", "inst:" + inst + ":" + inst.getContext());
                        AbsWeexActivity activity = (AbsWeexActivity) inst.getContext();
                        Log.d("pop", "activity:" + activity);
                        String acturl = activity.getUrl();
                        Log.d("pop", "activityUrl:" + acturl);
                        // The query string is cut from the page URL, so the target must be given
                        // without one to match.
                        if (acturl.indexOf("?") != -1) {
                            acturl = acturl.substring(0, acturl.indexOf("?"));
                        }
                        Log.d("pop", "viewUrl:" + acturl);
                        if (acturl.equals(nurl)) {
                            break;
                        }
                        if (i > 0) {
                            Log.d("pop", "not equals:" + acturl);
                            activity.finish();
                            AbsWeexActivity.sInstances.remove(i);
                        }
                    }
                }
            }
        }
    }
}
