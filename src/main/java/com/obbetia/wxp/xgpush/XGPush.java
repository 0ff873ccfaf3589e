/*
 * Exposes push registration, account binding and tags to JavaScript as a Weex module, calling
 * XGPushManager with the instance's context. Each callback-based method answers through one map.
 * On success it holds "result" true plus "data" and "flag"; on failure it holds "result" false
 * plus "errCode" and "msg". bindAccount and register first run config(), while delAccount and
 * unregister do not. The token from a successful register or bind is kept in the static
 * sDeviceToken until unregister succeeds. The activity start and resume hooks start the push
 * service whenever it reports status 0.
 */
package com.obbetia.wxp.xgpush;

import android.util.Log;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.util.HashMap;

public class XGPush extends WXModule {
    public static final String LogTag = "XGPush";
    /**
     * Static, so it is shared by every module instance for the life of the process. It is set from
     * the data of a successful register or bindAccount, and set to null by a successful
     * unregister.
     */
    public static Object sDeviceToken;

    public XGPush(){
    }

    /**
     * Reapplies the push settings on every bindAccount and register call. It enables the other
     * vendor push channels, turns on the debug flags, and gives two vendor channels their app id
     * and key.
     */
    public void config(){

        XGPushConfig.enableOtherPush(mWXSDKInstance.getContext().getApplicationContext(), true);

        XGPushConfig.setHuaweiDebug(true);

        // 小米参数设置
        XGPushConfig.setMiPushAppId(mWXSDKInstance.getContext().getApplicationContext(), "MIPUSH_APP_ID");
        XGPushConfig.setMiPushAppKey(mWXSDKInstance.getContext().getApplicationContext(), "MIPUSH_APP_KEY");

        // 魅族参数设置
        XGPushConfig.setMzPushAppId(mWXSDKInstance.getContext().getApplicationContext(), "APPID");
        XGPushConfig.setMzPushAppKey(mWXSDKInstance.getContext().getApplicationContext(), "APPKEY");

        XGPushConfig.enableDebug(mWXSDKInstance.getContext().getApplicationContext(), true);

    }

    @JSMethod
    public void bindAccount(String uid, final JSCallback callback){
        config();
        Log.d(LogTag, "bindAccount uid: " + uid);
        // Binds through the application context; data from a successful bind is also taken as the
        // device token.
        XGPushManager.bindAccount(mWXSDKInstance.getContext().getApplicationContext(), uid, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.d(LogTag, "bindAccount成功，data为：" + data + " flag: "+flag);

                HashMap<String, Object> restulMap = new HashMap<>();
                restulMap.put("result", true);
                restulMap.put("data", data);

                // 记录新的设备TOKEN
                if(null != data && !data.equals(sDeviceToken)){
                    sDeviceToken = data;
                }
                restulMap.put("flag", flag);

                // Each outcome invokes the callback once, and the map keys differ between success
                // and failure, so JS has to check result before reading the other keys.
                callback.invoke(restulMap);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.d(LogTag, "bindAccount失败，错误码：" + errCode + ",错误信息：" + msg);

                HashMap<String, Object> restulMap = new HashMap<>();
                restulMap.put("result", false);
                restulMap.put("errCode", errCode);
                restulMap.put("msg", msg);

                callback.invoke(restulMap);
            }
        });
    }

    @JSMethod
    public void register(final JSCallback callback){
        // Runs before registerPush so the vendor channel settings are already in place when
        // registration starts.
        config();

        Log.d(LogTag, "register");
        // 注册接口
        XGPushManager.registerPush(mWXSDKInstance.getContext().getApplicationContext(), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.d(LogTag, "注册成功，data为：" + data + " flag: "+flag);

                HashMap<String, Object> restulMap = new HashMap<>();
                restulMap.put("result", true);
                restulMap.put("data", data);

                // 记录新的设备TOKEN
                if(null != data && !data.equals(sDeviceToken)){
                    sDeviceToken = data;
                }
                restulMap.put("flag", flag);

                callback.invoke(restulMap);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.d(LogTag, "注册失败，错误码：" + errCode + ",错误信息：" + msg);

                HashMap<String, Object> restulMap = new HashMap<>();
                restulMap.put("result", false);
                restulMap.put("errCode", errCode);
                restulMap.put("msg", msg);

                callback.invoke(restulMap);
            }
        });
    }

    @JSMethod
    public void delAccount(String uid, final JSCallback callback){
        Log.d(LogTag, "delAccount，uid为：" + uid);
        // Runs no config() and neither reads nor changes sDeviceToken. The success map passes the
        // token value the library returns back under data.
        XGPushManager.delAccount(mWXSDKInstance.getContext().getApplicationContext(), uid, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object token, int flag) {
                Log.d(LogTag, "delAccount成功，设备token为：" + token + " flag: "+flag);
                HashMap<String, Object> restulMap = new HashMap<>();
                restulMap.put("result", true);
                restulMap.put("data", token);
                restulMap.put("flag", flag);

                callback.invoke(restulMap);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.d(LogTag, "delAccount失败，错误码：" + errCode + ",错误信息：" + msg);
                HashMap<String, Object> restulMap = new HashMap<>();
                restulMap.put("result", false);
                restulMap.put("errCode", errCode);
                restulMap.put("msg", msg);
                callback.invoke(restulMap);
            }
        });
    }

    @JSMethod
    public void unregister(final JSCallback callback){
        // sDeviceToken is set to null only in onSuccess, so a failed unregister keeps the stored
        // token.
        XGPushManager.unregisterPush(mWXSDKInstance.getContext().getApplicationContext(), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.d(LogTag, "反注册成功，data：" + data + " flag: "+flag);

                HashMap<String, Object> restulMap = new HashMap<>();
                restulMap.put("result", true);
                restulMap.put("data", data);

                sDeviceToken = null;

                restulMap.put("flag", flag);

                callback.invoke(restulMap);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.d(LogTag, "反注册失败，错误码：" + errCode + ",错误信息：" + msg);

                HashMap<String, Object> restulMap = new HashMap<>();
                restulMap.put("result", false);
                restulMap.put("errCode", errCode);
                restulMap.put("msg", msg);

                callback.invoke(restulMap);
            }
        });
    }

    @JSMethod
    public void setTag(String tagName){
        // Uses the instance context directly rather than its application context, and takes no
        // callback, so JS gets no success or failure result. deleteTag works the same way.
        XGPushManager.setTag(mWXSDKInstance.getContext(), tagName);
    }

    @JSMethod
    public void deleteTag(String tagName){
        XGPushManager.deleteTag(mWXSDKInstance.getContext(), tagName);
    }

    @Override
    public void onActivityStart() {
        // Any status other than 0 leaves the service alone. onActivityResume repeats the same
        // check, so the service is started from whichever of the two hooks sees status 0.
        int serviceStatus = XGPushManager.getServiceStatus(mWXSDKInstance.getContext());
        Log.d(LogTag, "XGPush onActivityStart ServiceStatus: "+serviceStatus);

        // 服务未运行时启动推送服务
        if (serviceStatus == 0) {
            Log.d(LogTag, "XGPush onActivityStart startPushService");
            XGPushManager.startPushService(mWXSDKInstance.getContext());
        }
    }

    @Override
    public void onActivityResume() {
        int serviceStatus = XGPushManager.getServiceStatus(mWXSDKInstance.getContext());
        Log.d(LogTag, "XGPush onActivityResume ServiceStatus: "+serviceStatus);

        // 服务未运行时启动推送服务
        if (serviceStatus == 0) {
            Log.d(LogTag, "XGPush onActivityResume startPushService");
            XGPushManager.startPushService(mWXSDKInstance.getContext());
        }
    }

}
