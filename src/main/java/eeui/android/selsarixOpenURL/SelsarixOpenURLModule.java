/*
 * Exposes a Weex module with three script-callable methods. canOpenURL asks the package manager
 * whether any activity handles a VIEW intent for a URL. openURL hands the URL and a callback URL
 * to an executor chosen by UrlExecutor. openAction turns a JSON object into an IntentAction and
 * reports whether it ran. Results of openURL reach the script later through the JSCallback,
 * possibly more than once.
 */
package eeui.android.selsarixOpenURL;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

import eeui.android.selsarixOpenURL.lib.UrlExecutor;

import java.util.HashMap;
import java.util.Map;

public class SelsarixOpenURLModule extends WXModule {

    private static final String TAG = "selsarixOpenURLEntry";

    public static final String MODULE_NAME = "selsarixOpenURL";

    /**
     * Registration failures are swallowed, so init never throws. Call it before a page uses the
     * "selsarixOpenURL" module.
     */
    public static void init(Context context) {
        try {
            WXSDKEngine.registerModule(MODULE_NAME, SelsarixOpenURLModule.class);
        } catch (WXException e) {
            //ignore
        }
    }

    /**
     * Runs off the UI thread and returns its boolean straight to the script, using the context of
     * the calling Weex instance.
     */
    @JSMethod(uiThread = false)
    public boolean canOpenURL(String url){
        return internalCanOpenURL(mWXSDKInstance.getContext(), url);

    }

    /**
     * True when at least one activity matches the VIEW intent under MATCH_DEFAULT_ONLY, meaning
     * one that accepts the DEFAULT category; nothing is started.
     */
    private boolean internalCanOpenURL(Context context, String url) {

        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);

        PackageManager packageManager = context.getPackageManager();
        return packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }
    //openURL==================================================================

    @JSMethod
    public void openURL(String url, String callbackUrl, JSCallback callback) {
        Log.i(TAG, "openURL: url = [" + url + "], callbackUrl = [" + callbackUrl + "].");
        // getExecutor also records the executor under callbackUrl, so a later redirect to that URL
        // can reach it through CallbackActivity.
        UrlExecutor.getExecutor(mWXSDKInstance.getContext(), url, callbackUrl, callback).execute();
    }

    //openAction==================================================================


    @JSMethod
    public void openAction(JSONObject params, JSCallback callback) {
        Log.i(TAG, "openAction: params = [" + params.toJSONString() + "]" );

        boolean result = false;
        try {
            // The object is serialized and parsed again to bind its fields onto IntentAction; a
            // parse failure or an exception from execute leaves result false, so the script gets
            // status error.
            IntentAction action = JSON.parseObject(params.toJSONString(), IntentAction.class);
            Log.i(TAG, "openAction: action = " + action);
            result = action.execute(mWXSDKInstance.getContext());
        } catch (Exception ignored) {
        }

        Map<String, Object> data = new HashMap<>();
        data.put("status", result ? "success" : "error");
        callback.invoke(data);
    }

}
