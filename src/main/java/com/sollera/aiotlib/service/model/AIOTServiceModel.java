/*
 * Runs the service-side setup and the event relay between a push-service binder held by
 * AiotService, the native library behind SkyAIOTContract and the HTTP backend. initSID reuses a
 * stored session id or fetches one over IOTChannel, then gives it to the push binder through
 * onInitScreenId. initRustLib starts the native library on an IO thread with the user's
 * credentials and a device filter. Account changes, SSE push messages and network changes reported
 * by NetworkModel are passed on to the binder and the library. registerSSE ties the IoT SSE
 * registration and the device sync to login state, and onDestroy closes the channel and the
 * network receiver.
 */
package com.sollera.aiotlib.service.model;

import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.sollera.aiotlib.AIOTLib;
import com.sollera.aiotlib.AiotLibSDK;
import com.sollera.aiotlib.account.IAiotAccountManager;
import com.sollera.aiotlib.common.bean.SsePushBean;
import com.sollera.aiotlib.common.http.AIOTHttpManager;
import com.sollera.aiotlib.common.http.base.HttpApi;
import com.sollera.aiotlib.common.http.base.HttpResult;
import com.sollera.aiotlib.common.http.base.HttpSubscribe;
import com.sollera.aiotlib.common.http.base.HttpThrowable;
import com.sollera.aiotlib.common.model.AiotAppData;
import com.sollera.aiotlib.common.model.AiotUserInfo;
import com.sollera.aiotlib.common.util.EmptyUtils;
import com.sollera.aiotlib.common.util.LogUtil;
import com.sollera.aiotlib.common.util.ThreadManager;
import com.sollera.aiotlib.service.AiotService;
import com.sollera.lib.SkyAIOTContract;

import java.util.HashMap;
import java.util.Map;

import veldatia.channel.iot.IOTChannel;
import veldatia.channel.iot.ss.SSChannel;

public class AIOTServiceModel implements IAIOTServiceModel,NetworkModel.NetworkChangeListener{
    /**
     * A zero-length array used only as the monitor for noticeRustLibSsePushMessage.
     */
    private byte[] lock = new byte[0];
    private static final String TAG = "AIOTServiceModel";
    private SkyAiotLibCallback mLibCallback;
    private INetworkModel mNetworkModel;
    /**
     * Leaves mLibCallback and mNetworkModel null, so the network receiver methods and onDestroy
     * need the callback constructor.
     */
    public AIOTServiceModel() {

    }

    public AIOTServiceModel(SkyAiotLibCallback callback) {
        this.mLibCallback = callback;
        // The model reports connectivity changes back to this object through onNetworkChanged.
        mNetworkModel = new NetworkModel(AiotAppData.getInstance().getContext());
        mNetworkModel.setNetworkChangeListener(this);
    }

    @Override
    public void initSID() {
        // On a non-phone platform a stored SID (or a missing context) skips the channel lookup and
        // reports the stored value at once; a phone always goes through the channel.
        if (AIOTLib.getDefault().getPlatform() != AiotLibSDK.Platform.PHONE
                && (EmptyUtils.isNotEmpty(AiotAppData.getInstance().getScreenSID())
                || EmptyUtils.isEmpty(AiotAppData.getInstance().getContext()))) {
            onInitScreenId(AiotAppData.getInstance().getScreenSID());
        } else {
            LogUtil.androidLog("SmartScreen SID init");
            // Opening the channel runs on an IO thread; the callback later switches to the UI
            // thread for the SSE retry.
            ThreadManager.getInstance().ioThread(new Runnable() {
                @Override
                public void run() {
                    String  target ;
                    // On a phone the target package depends on which app hosts the library: the
                    // valarm app targets itself and every other app targets vhome.
                    if (AIOTLib.getDefault().getPlatform() == AiotLibSDK.Platform.PHONE){
                        String packageName = AiotAppData.getInstance().getContext().getPackageName();
                        if (!"com.obbetia.smartsystem.valarm".equals(packageName)){
                            target = "com.obbetia.smartsystem.vhome";
                        }else{
                            target = "com.obbetia.smartsystem.valarm";
                        }
                    }else{
                        target = "veldatia.channel.iot";
                    }


                    IOTChannel.mananger.open(AiotAppData.getInstance().getContext(), target, new IOTChannel.OpenCallback() {
                        @Override
                        public void onConntected(SSChannel channel) {
                            try {
                                String myId = channel.getSessionManager().getMySession().getId();
                                LogUtil.androidLog("SmartScreen-SID:" + myId);
                                // An empty session id is ignored, so nothing is stored or
                                // reported.
                                if (EmptyUtils.isNotEmpty(myId)) {

                                    AiotAppData.getInstance().setScreenSID(myId);
                                    // The SID is saved before the delayed retry, so registerSSE
                                    // runs 1500 ms later with the new SID in place; false means a
                                    // logged-out user is not unregistered.
                                    ThreadManager.getInstance().uiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            //延迟重新注册一次SSE
                                            registerSSE(false);
                                        }
                                    }, 1500);
                                    onInitScreenId(myId);
                                }
                            } catch (Exception e) {
                                LogUtil.androidLog("SmartScreen-SID:" + e.toString());
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(String error) {

                        }
                    });
                }
            });
        }
    }

    @Override
    public void initRustLib() {
        LogUtil.androidLog("Native init：userID:" + AiotUserInfo.getInstance().getUserID()
                + " appKey:" + AIOTLib.getDefault().getAppKey());
        ThreadManager.getInstance().ioThread(new Runnable() {
            @Override
            public void run() {
                // Both the version query and do_init run on the IO thread.
                String version = SkyAIOTContract.sdk_info();
                LogUtil.androidLog("initRustLib sdk_info:" + version);
                String uid = AiotUserInfo.getInstance().getUserID();
                String ak = AiotUserInfo.getInstance().getToken();
                // If either the user id or the token is empty, both are sent as empty strings, so
                // the library never gets half a credential.
                if (EmptyUtils.isEmpty(uid) || EmptyUtils.isEmpty(ak)) {
                    uid = "";
                    ak = "";
                }
                Map<String, Object> params = new HashMap<>();
                params.put("storage_path", AiotAppData.getInstance().getContext().getFilesDir().getPath());
                //只加入本机设备
                String activationId = AIOTLib.getDefault().getHeaderMap().get("activation_id");
                // With no activation id the device filter is omitted, while device_id below is
                // still put, possibly as null.
                if (!TextUtils.isEmpty(activationId)) {
                    String[] dids = new String[]{activationId};
                    params.put("filter_device_list",dids);
                }
                params.put("debug_server", false);
                params.put("platform", AIOTLib.getDefault().getPlatform().toString());
                // The process id is sent as the app id.
                params.put("app_id", Process.myPid());
                params.put("device_id", activationId);
                params.put("server_host", AIOTHttpManager.getServerHost());
                SkyAIOTContract.do_init(
                        uid,
                        ak,
                        EmptyUtils.handleNullString(AIOTLib.getDefault().getAppKey()),
                        EmptyUtils.handleNullString(AIOTLib.getDefault().getAppSecret()),
                        EmptyUtils.handleNullString(new Gson().toJson(params)),
                        mLibCallback);

                // Only the TV platform subscribes to these resources, right after do_init on the
                // same thread.
                if (AIOTLib.getDefault().getPlatform() == AiotLibSDK.Platform.TV) {
                    //TV启动后，即开始监听这些资源
                    SkyAIOTContract.watch_resources(new String[]{
                            "home_status",
                            "device_notify",
                            "current_family",
                            "device_list",
                            "scene_list"
                    });
                }
            }
        });
    }

    @Override
    public void onInitScreenId(String screenId) {
        // Without a push binder the screen id is dropped; it is sent as a JSON object with a
        // single screen_id field.
        if (EmptyUtils.isNotEmpty(AiotService.getAiotPushServiceBinder())) {
            try {
                JSONObject screenJson = new JSONObject();
                screenJson.put("screen_id", screenId);
                AiotService.getAiotPushServiceBinder().onInit(screenJson.toJSONString());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void registerIotSse() {
        HttpApi.getInstance().request(AIOTHttpManager.SERVICE.registerScreenIot(), new HttpSubscribe<HttpResult>() {

            @Override
            public void onError(HttpThrowable e) {

            }

            @Override
            public void onSuccess(HttpResult bean) {
            }
        });
    }

    @Override
    public void unRegisterIotSse() {
        HttpApi.getInstance().request(AIOTHttpManager.SERVICE.unRegisterScreenIot(), new HttpSubscribe<HttpResult>() {

            @Override
            public void onError(HttpThrowable e) {

            }

            @Override
            public void onSuccess(HttpResult bean) {
            }
        });
    }

    @Override
    public void deviceListForSync() {
        DeviceListSyncHelper.deviceListForSync();
    }

    @Override
    public void registerSSE(boolean cancel) {
        // When logged in, the IoT SSE is registered and the device list synced; when logged out,
        // unregistration happens only if cancel is true.
        if (IAiotAccountManager.INSTANCE.hasLogin()) {
            registerIotSse();
            deviceListForSync();
        } else {
            if (cancel) {
                unRegisterIotSse();
            }
        }
    }

    @Override
    public void registerNetworkReceiver() {
        mNetworkModel.registerNetReceiver();
    }

    @Override
    public void unRegisterNetworkReceiver() {
        mNetworkModel.unRegisterNetReceiver();

    }

    @Override
    public void noticeRustLibAccountChange() {
        // The binder is notified first, and the native library gets the new uid and token whether
        // or not a binder exists.
        if (EmptyUtils.isNotEmpty(AiotService.getAiotPushServiceBinder())) {
            try {
                //Binder账号通知
                AiotService.getAiotPushServiceBinder().onAccountChange();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        JSONObject accountJson = new JSONObject();
        accountJson.put("uid", AiotUserInfo.getInstance().getUserID());
        accountJson.put("ak", AiotUserInfo.getInstance().getToken());
        SkyAIOTContract.on_app_status("account_info", accountJson.toJSONString());
    }

    @Override
    public void noticeRustLibSsePushMessage(SsePushBean ssePushBean) {
        // The lock serializes delivery to the binder, but the native call is queued on the IO
        // thread and runs outside it.
        synchronized (lock){
            // With no push binder the message reaches neither the binder nor the native library.
            if (EmptyUtils.isNotEmpty(AiotService.getAiotPushServiceBinder())) {
                try {
                    AiotService.getAiotPushServiceBinder().onReceiveData(ssePushBean.getEvent(), ssePushBean.getData());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                ThreadManager.getInstance().ioThread(new Runnable() {

                    @Override
                    public void run() {
                        SkyAIOTContract.on_event_data(
                                EmptyUtils.handleNullString(ssePushBean.getId()),
                                EmptyUtils.handleNullString(ssePushBean.getEvent()),
                                EmptyUtils.handleNullString(ssePushBean.getData()));
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        // Closes the channel opened in initSID and stops network watching; mNetworkModel must have
        // been set by the callback constructor.
        IOTChannel.mananger.close();
        unRegisterNetworkReceiver();
    }

    /**
     * 网络状态发生变化，通知RustLib
     */
    @Override
    public void onNetworkChanged(boolean connected, String name) {
        // The native library receives the SSID and connection flag as the JSON "network_info"
        // status.
        Log.i(TAG, "onNetworkChanged, isConnected: " + connected + ", ssid: " + name);
        JSONObject networkJson = new JSONObject();
        networkJson.put("ssid", name);
        networkJson.put("is_connect", connected);
        SkyAIOTContract.on_app_status("network_info", networkJson.toJSONString());
    }

}
