/*
 * Bridges a JS page to the account service, the resource and object SDK, device discovery and
 * Wi-Fi provisioning. init_callback stores one long-lived JS callback and registers one listener
 * with both AccountManager and DataBindManager. Every listener event and every Wi-Fi config status
 * is turned into a HashMap whose "type" key tells the page what kind of message it is, and is sent
 * through that callback with invokeAndKeepAlive so it can fire again. Most account calls read
 * mAccountManager, which only init_callback sets, so the page must call it first. On activity
 * destroy, destroy() unregisters the listener from both managers.
 */
package com.obbetia.weexbase.module;

import android.content.Context;
import android.util.Log;

import com.obbetia.aiot.client.AIOTListener;
import com.sollera.aiotlib.common.util.ThreadManager;
import com.obbetia.aiot.client.account.AccountManager;
import com.obbetia.aiot.client.account.user.AccountInfo;
import com.obbetia.weexbase.DataBindManager;
import com.sollera.aiotlib.AiotLibSDK;
import com.sollera.aiotlib.device.IDevice;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.utils.CommonUtils;

import java.util.HashMap;

public class DataBindModule extends  WXModule {
    private static final String KEY_AIOT_APP = "aiot_app";
    public static final String TAG = KEY_AIOT_APP;
    private Context mContext;
    private AccountManager mAccountManager;
    /**
     * The single channel back to the page, set by init_callback and replaced on each call to it;
     * listener events and startConfig status updates all go through it.
     */
    private JSCallback mJsCallback;
    /**
     * One shared instance is registered with both managers so that destroy() can remove the same
     * object from each.
     */
    private AIOTListener listener = new AIOTListener() {
        @Override
        public void onConnect(boolean status) {
            HashMap<String, Object> result = new HashMap<>();
            // Sent as {"type":"init_result","result":true|false}, carrying the connect status
            // unchanged.
            result.put("type", "init_result");
            result.put("result", status);
            if(mJsCallback != null) {
                mJsCallback.invokeAndKeepAlive(result);
            }
        }

        @Override
        public void onAppInfo(String type, Object data) {
            HashMap<String, Object> result = new HashMap<>();
            // app_info and app_notification messages have the same shape and differ only in
            // "type"; the SDK's own type goes under "info_type".
            result.put("type", "app_info");
            result.put("info_type", type);
            result.put("data",data);
            if(mJsCallback != null) {
                mJsCallback.invokeAndKeepAlive(result);
            }
        }

        @Override
        public void onNotification(String type, Object data) {
            HashMap<String, Object> result = new HashMap<>();
            result.put("type", "app_notification");
            result.put("info_type", type);
            result.put("data",data);
            if(mJsCallback != null) {
                mJsCallback.invokeAndKeepAlive(result);
            }
        }

        @Override
        public void onAccountChange() {
            // The account lookup runs on the IO thread; if getAccountInfo throws, "account" is
            // left out and a message with only "type" is still sent.
            ThreadManager.getInstance().ioThread(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> result = new HashMap<>();
                    try {
                        result.put("account", mAccountManager.getAccountInfo());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    result.put("type", "on_account_change");
                    mJsCallback.invokeAndKeepAlive(result);
                }
            });
        }

        @Override
        public void on_event(String event, String json) {
            HashMap<String, Object> result = new HashMap<>();
            result.put("type", "on_receive_data");
            result.put("event", event);
            // The JSON string is passed through as text and is not parsed here.
            result.put("data",json);
            mJsCallback.invokeAndKeepAlive(result);
        }

        @Override
        public void on_object_updated(String object_type,String device_id, String json) {
            HashMap<String, Object> result = new HashMap<>();
            result.put("type", "on_object_updated");
            result.put("object_type", object_type);
            // The device id is sent under the key "object_id", not "device_id".
            result.put("object_id", device_id);
            result.put("data",json);
            mJsCallback.invokeAndKeepAlive(result);
        }

        @Override
        public void on_resource_changed(int code, String event, String json,String resource_type,String command_id) {
            HashMap<String, Object> result = new HashMap<>();
            result.put("type", "on_resource_data");
            result.put("resource_type", resource_type);
            result.put("code", code);
            // Keys are renamed for the page: event goes under "msg" and command_id under
            // "commandId".
            result.put("msg", event);
            result.put("data",json);
            result.put("commandId", command_id);
            mJsCallback.invokeAndKeepAlive(result);
        }
    };

    /**
     * Takes its context from the Weex instance, keeps the callback, and registers the listener;
     * later account calls depend on the manager set here.
     */
    @JSMethod
    public void init_callback(JSCallback callback) {
        Log.d(TAG,"DataBindManager init_callback");
        mContext = mWXSDKInstance.getContext();
        mJsCallback = callback;
        mAccountManager = AccountManager.getIntance(mContext);
        mAccountManager.add(listener);
        DataBindManager.getIntance(mContext).add(listener);
    }
    /**
     * With uiThread = false the boolean goes straight back to JS. Any exception, including
     * mAccountManager still being unset before init_callback, yields false.
     */
    @JSMethod (uiThread = false)
    public boolean hasLogin(){
        Log.d(TAG, "hasLogin() called");
        try {
            return mAccountManager.hasLogin();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @JSMethod()
    public void updateAccessToken(String accesstoken){
    }

    @JSMethod()
    public void gotoLogin(String message){
        Log.d(TAG, "gotoLogin() called");
        try {
            mAccountManager.gotoLogin();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod()
    public void logout(){
        Log.d(TAG, "logout() called");
        try {
            // Logout runs on the IO thread, so this try only covers handing the task to
            // ThreadManager, not the logout itself.
            ThreadManager.getInstance().ioThread(new Runnable() {
                @Override
                public void run() {
                    mAccountManager.logout();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod( )
    public void requireAccountInfo(final JSCallback jsCallback) {
        Log.d(TAG, "requireAccountInfo() called");
        ThreadManager.getInstance().ioThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AccountInfo aiotAccountInfo = mAccountManager.getAccountInfo();
                    Log.d(TAG, "requireAccountInfo AiotAccountInfo " + aiotAccountInfo);
                    jsCallback.invokeAndKeepAlive(aiotAccountInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    jsCallback.invokeAndKeepAlive(null);
                }
            }
        });
    }

    @JSMethod()
    public void require_resource(String resource_type) {
        Log.d(TAG, "require_resource() called with: resourceType = [" + resource_type + "]");
        AiotLibSDK.getDefault().requireResource(resource_type);
    }


    @JSMethod( )
    public void control_object(final String object_type,final String device_id,final String jsonata) {
        Log.d(TAG, "control_object() called with: object_type = [" + object_type + "], device_id = [" + device_id + "], data = [" + jsonata + "]");
        AiotLibSDK.getDefault().controlObject(object_type, device_id, jsonata);
    }

    @JSMethod( )
    public void startDiscoverWifiDevice() {
        Log.d(TAG, "startDiscoverWifiDevice() called");
        // The device implementation is fetched fresh from the SDK on each call, not cached in the
        // module.
        final IDevice iDevice = AiotLibSDK.getDefault().getDeviceImpl();
        iDevice.startDiscoverWifiDevice();
    }

    @JSMethod( )
    public void stopDiscoverWifiDevice() {
        Log.d(TAG, "stopDiscoverWifiDevice() called");
        final IDevice iDevice = AiotLibSDK.getDefault().getDeviceImpl();
        iDevice.stopDiscoverWifiDevice();
    }

    @JSMethod( )
    public void startDiscoverNetworkDevice() {
        Log.d(TAG, "startDiscoverNetworkDevice() called");
        final IDevice iDevice = AiotLibSDK.getDefault().getDeviceImpl();
        iDevice.startDiscoverNetworkDevice();
    }

    @JSMethod( )
    public void stopDiscoverNetworkDevice() {
        Log.d(TAG, "stopDiscoverNetworkDevice() called");
        final IDevice iDevice = AiotLibSDK.getDefault().getDeviceImpl();
        iDevice.stopDiscoverNetworkDevice();
    }

    @JSMethod( )
    public void startConfig(String ssid,String password,String devcieSSID,String param ){
        // The password is left out of the log line.
        Log.d(TAG, "startApconfig() called with: ssid = [" + ssid + "], devcieSSID = [" + devcieSSID + "], param = [" + param + "]");
        final IDevice iDevice = AiotLibSDK.getDefault().getDeviceImpl();
        // Each status is sent as an "on_task_status" message with task_type "sky_wifi_config" and
        // an empty task_id. Only task_status and extra change between success, fail, progress and
        // pause.
        iDevice.startApconfig(ssid,password,devcieSSID,param,new IDevice.IApconfigCallBack(){
            @Override
            public void onApconfigProgress(int progress, int totalTime,String extra) {
                Log.d(TAG, "onApconfigProgress() called with: progress = [" + progress + "], total = [" + totalTime + "]");
                // Only the extra text reaches the page; the progress and totalTime numbers are
                // logged but not sent.
                HashMap<String, Object> result = new HashMap<>();
                result.put("type", "on_task_status");
                result.put("task_type", "sky_wifi_config");
                result.put("task_id", "");
                result.put("task_status", "progress");
                result.put("extra", extra);
                mJsCallback.invokeAndKeepAlive(result);
            }

            @Override
            public void onApconfigOk(String sn) {
                Log.d(TAG, "onApconfigOk() called with: result = [" + sn+ "]");
                HashMap<String, Object> result = new HashMap<>();
                result.put("type", "on_task_status");
                result.put("task_type", "sky_wifi_config");
                result.put("task_id", "");
                result.put("task_status", "success");
                result.put("extra", sn);
                mJsCallback.invokeAndKeepAlive(result);
            }

            @Override
            public void onApconfigFail(int errorCode, String error) {
                Log.d(TAG, "onApconfigFail() called with: code = [" + errorCode + "], erro = [" + error + "]");
                HashMap<String, Object> result = new HashMap<>();
                result.put("type", "on_task_status");
                result.put("task_type", "sky_wifi_config");
                result.put("task_id", "");
                result.put("task_status", "fail");
                // Code and message are joined into one string, e.g. errorCode 3 with error
                // "timeout" gives extra "3:timeout".
                result.put("extra", errorCode+":"+error);

                mJsCallback.invokeAndKeepAlive(result);
            }

            @Override
            public void onApconfigConnectNetFail(String ssid) {
                Log.d(TAG, "onApconfigConnectNetFail() called with: wifiInfo = [" + ssid + "]");
                HashMap<String, Object> result = new HashMap<>();
                result.put("type", "on_task_status");
                result.put("task_type", "sky_wifi_config");
                result.put("task_id", "");
                // Failing to connect to the network is reported as "pause", with the SSID in
                // extra.
                result.put("task_status", "pause");
                result.put("extra", ssid);

                mJsCallback.invokeAndKeepAlive(result);
            }
        });
    }

    @JSMethod( )
    public void stopConfig(String devcieSSID) {
        Log.d(TAG, "stopApconfig() called with: deviceSSID = [" + devcieSSID + "]");
        final IDevice iDevice = AiotLibSDK.getDefault().getDeviceImpl();
        iDevice.stopApconfig(devcieSSID);
    }

    @JSMethod( )
    public void operate_task(String task_type,String operate_type ,String task_id ,String task_options) {
        Log.d(TAG, "operate_stask() called with: task_type = [" + task_type + "], operate_type = [" + operate_type + "], task_id = [" + task_id + "], task_options = [" + task_options + "]");

        // Arguments are forwarded unchanged to the SDK's operate_stask.
        AiotLibSDK.getDefault().operate_stask(task_type, operate_type, task_id, task_options);
    }

    @JSMethod()
    public void watch_resources(String resource_type){
        Log.d(TAG, "watch_resources() called with: resource_type = [" + resource_type + "]");
        AiotLibSDK.getDefault().watch_resources(resource_type);
    }
    @JSMethod()
    public void cancel_watch_resources(String resource_type){
        Log.d(TAG, "watch_resources() called with: resource_type = [" + resource_type + "]");
        AiotLibSDK.getDefault().cancel_watch_resources(resource_type);
    }

    @JSMethod( )
    public void on_app_status(String app_status_key , String json){
        Log.d(TAG, "on_app_status() called with: status_type = [" + app_status_key + "], status_data = [" + json + "]");
    }

    @JSMethod( uiThread = false )
    public String getInitCurrentFamilyId() {
        String initCurrentFamilyId = CommonUtils.getInstance().getInitCurrentFamilyId();
        Log.d(TAG, "getInitCurrentFamilyId() called InitCurrentFamilyId: " +initCurrentFamilyId);
        return initCurrentFamilyId;
    }

    public DataBindModule() {
    }

    /**
     * Both removals share one try, so if the first throws (for example mAccountManager was never
     * set), the second is skipped and the error is only printed.
     */
    public void destroy() {
        try{
            mAccountManager.remove(listener);
            DataBindManager.getIntance(mContext).remove(listener);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityDestroy() {
        destroy();
    }

}
