/*
 * Routes events from the native AIoT SDK to the app's push service binder, and carries out the
 * SDK's requests for Wi-Fi scanning and joining. Most SDK callbacks are logged and then forwarded
 * through the static binder field, which is set by the constructor and skipped while it is empty.
 * Wi-Fi requests go to a WifiModule built with the scan callback defined below. Scan results flow
 * back to the native side through SkyAIOTContract.on_app_status rather than through the binder.
 */
package com.sollera.aiotlib.service.model;

import android.os.RemoteException;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.isupatches.wisefy.callbacks.SearchForSSIDsCallbacks;
import com.sollera.aiotlib.common.model.AiotAppData;
import com.sollera.aiotlib.common.util.EmptyUtils;
import com.sollera.aiotlib.common.util.LogUtil;
import com.sollera.aiotlib.device.apconfig.module.WifiModule;
import com.sollera.aiotlib.service.AiotService;
import com.sollera.aiotlib.service.binder.push.AIOTPushServiceBinder;
import com.sollera.lib.SkyAIOTCallback;
import com.sollera.lib.SkyAIOTContract;

import java.util.List;

public class SkyAiotLibCallback implements SkyAIOTCallback {

    private WifiModule mWifiUtils;
    /**
     * Static, so each new instance replaces the binder used by every instance.
     */
    private static AIOTPushServiceBinder mAiotPushServiceBinder;
    public SkyAiotLibCallback(AIOTPushServiceBinder AIOTPushServiceBinder) {
        mAiotPushServiceBinder = AIOTPushServiceBinder;
        // mSsidCallback is an instance field initializer, so it has already run and is non-null
        // when this constructor body passes it in.
        mWifiUtils = new WifiModule(AiotAppData.getInstance().getContext(), mSsidCallback);
    }


    @Override
    public void on_object_updated(String object_type, String device_id, String data) {
        LogUtil.androidLog("on_object_updated() called with: object_type = " + object_type + ", device_id = " + device_id + ", data = " + data);
        if (EmptyUtils.isNotEmpty(mAiotPushServiceBinder)) {
            try {
                mAiotPushServiceBinder.onHandleDataCallback(object_type, device_id, data);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void on_resource_data(int code, String msg, String resource_type, String data, String commandId) {
        LogUtil.androidLog("on_resource_data() called with: code = " + code + ", msg = " + msg + ", resource_type = " + resource_type + ", data = " + data + ", commandId = " + commandId);
        if (EmptyUtils.isNotEmpty(mAiotPushServiceBinder)) {
            try {
                // Discovery lists are always forwarded, even during AP config.
                if(resource_type.equals("discovery_device_list")){
                    mAiotPushServiceBinder.onDiscoverNetworkDevice(data);
                }else{
                    // While AP config is in progress, all other resource data is dropped and never
                    // reaches the binder.
                    if(AiotAppData.getInstance().isStartApconfig()){
                        return ;
                    }
                    mAiotPushServiceBinder.onHttpCallBack(code,msg,data,resource_type,commandId);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void on_control_result(int code, String msg, String object_type, String object_id, String operate, String commandId) {
        LogUtil.androidLog("on_control_result() called with: code = " + code + ", msg = " + msg + ", object_type = " + object_type + ", object_id = " + object_id + ", operate = " + operate + ", commandId = " + commandId);
        if (EmptyUtils.isNotEmpty(mAiotPushServiceBinder)) {
            try {
                // The result is repackaged as JSON for the generic HTTP callback, with object_type
                // in the resource-type slot; for example object_id "d1" and operate "on" become
                // {"device_id":"d1","status":"on"}.
                JSONObject jo=new JSONObject();
                jo.put("device_id",object_id);
                jo.put("status",operate);
                mAiotPushServiceBinder.onHttpCallBack(code,msg,jo.toJSONString(),object_type, commandId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void require_app_operate(String require_type, String operate_data) {
        LogUtil.androidLog("require_app_operate() called with: require_type = [" + require_type + "], operate_data = [" + operate_data + "]");
        if (EmptyUtils.isNotEmpty(require_type)) {
            switch (require_type){
                case "ssid_list":
                    // Matches SSIDs that start with SKYLINK or skynj- followed either by digits,
                    // an "M" and four lowercase letters or digits, or by exactly twelve lowercase
                    // letters or digits. For example, "SKYLINK12Mab3f" and "skynj-0123456789ab"
                    // both match.
                    mWifiUtils.searchForSSIDs(AiotAppData.getInstance().getContext(), "^(SKYLINK|skynj-)([0-9]+M[a-z0-9]{4}|[a-z0-9]{12})$");
                    break;
                case "connect_wifi":
                    // An empty request is ignored, so no connect attempt and no failure report
                    // happen.
                    if(EmptyUtils.isEmpty(operate_data)){
                        return ;
                    }
                    JSONObject jsonObject = JSONObject.parseObject(operate_data);
                    String password=jsonObject.getString("password");
                    String ssid=jsonObject.getString("ssid");
                    // 20*1000 passes 20000 as the third argument of connectWiFi.
                    mWifiUtils.connectWiFi(ssid,password,20*1000, new WifiModule.WifiConnectCallback() {
                        @Override
                        public void onConnectFail(int i, String s) {
                            LogUtil.androidLog("onConnectFail() called with: code = [" + i + "], msg = [" + s + "]");
                            try {
                                // Failure is reported through the service's static binder rather
                                // than this class's field, and it sends the whole request object,
                                // including ssid and password.
                                AiotService.mAiotPushServiceBinder.onApconfigConnectNetFail(jsonObject.toJSONString());
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onConnectOk() {
                         LogUtil.androidLog("onConnectOk() called");
                        }
                    });
                    break;
                // network_info and unknown request types are accepted and do nothing.
                case "network_info":
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void on_task_status(String task_type, String task_id, String task_status, String extra) {
        LogUtil.androidLog("on_task_status() called with: task_type = [" + task_type + "], task_id = [" + task_id + "], task_status = [" + task_status + "], extra = [" + extra + "]");
        // Only the Wi-Fi config task is handled; other task types are only logged.
        if(task_type.equals("sky_wifi_config")){
            //"success","fail","progress"
            switch (task_status){
                case "fail":
                    if (EmptyUtils.isNotEmpty(mAiotPushServiceBinder)) {
                        try {
                            // extra is read as a JSON object holding code and msg.
                            JSONObject jsonObject = JSONObject.parseObject(extra);
                            int code=jsonObject.getInteger("code");
                            String msg=jsonObject.getString("msg");
                            mAiotPushServiceBinder.onApconfigFail(code,msg);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case "success":
                    if (EmptyUtils.isNotEmpty(mAiotPushServiceBinder)) {
                        try {
                            // On success, extra is passed through unparsed.
                            mAiotPushServiceBinder.onApconfigOk(extra);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case "progress":
                    // Progress is reported only when extra is present. For example,
                    // {"progress":3,"total":10} gives onApconfigProgress(3, 10, extra).
                    if (EmptyUtils.isNotEmpty(mAiotPushServiceBinder)&EmptyUtils.isNotEmpty(extra)) {
                        try {
                            JSONObject jsonObject= JSON.parseObject(extra);
                            int progress=jsonObject.getInteger("progress");
                            int total=jsonObject.getInteger("total");
                            mAiotPushServiceBinder.onApconfigProgress(progress,total,extra);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Receives the results of the scan started by the "ssid_list" request and answers the SDK with
     * an "ssid_list" app status.
     */
    private SearchForSSIDsCallbacks mSsidCallback =new SearchForSSIDsCallbacks() {
        @Override
        public void retrievedSSIDs(List<String> list) {
            LogUtil.androidLog("retrievedSSIDs() called with: list = [" + list + "]");
            // The list is copied into an array, so the status data is a JSON array string such as
            // ["SKYLINK12Mab3f"].
            String[] ssid=new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                ssid[i]=list.get(i);
            }
            SkyAIOTContract.on_app_status("ssid_list", JSONObject.toJSONString(ssid));
        }

        @Override
        public void noSSIDsFound() {
            LogUtil.androidLog("noSSIDsFound() called");
            // When nothing matches, "[]" is still reported, so the SDK gets an answer.
            SkyAIOTContract.on_app_status("ssid_list", JSONObject.toJSONString(new String[]{}));
        }

        @Override
        public void wisefyFailure(int i) {
            // A scan failure is only logged, so the SDK receives no ssid_list status for that
            // request.
            LogUtil.androidLog("wisefyFailure() called with: i = [" + i + "]");
        }
    };
}
