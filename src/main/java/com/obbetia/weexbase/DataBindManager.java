/*
 * Process-wide hub between the AIOT SDK and the app's listeners. A single instance, created with
 * the first context passed in, holds a set of AIOTListener callbacks and forwards every SDK event
 * to each of them. bindService starts SDK init with listener1, and only after init succeeds is the
 * ReceiveListener installed so SDK events reach the callbacks. Account state flows both ways: the
 * SDK gets the current AccountInfo as JSON on connect and on each AccountManager change, and the
 * callbacks are told of the change too.
 */
package com.obbetia.weexbase;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.obbetia.aiot.client.AIOTListener;
import com.sollera.aiotlib.common.util.ThreadManager;
import com.obbetia.aiot.client.account.AccountListener;
import com.obbetia.aiot.client.account.AccountManager;
import com.obbetia.aiot.client.account.user.AccountInfo;
import com.sollera.aiotlib.AiotLibSDK;
import com.sollera.aiotlib.common.base.ReceiveListener;
import com.sollera.aiotlib.common.entity.DiscoverNetworkDevice;
import com.sollera.aiotlib.common.entity.DiscoverWifiDevice;
import com.utils.CommonUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class DataBindManager {
    public final static String TAG = "aiot_app";

    private final static String KEY_AIOT_APP = "aiot_app";

    /**
     * Voice command codes matched in onSpecialVoiceHandle.
     */
    private final static String VOICE_CMD_SMARTHOME_LIST = "3";
    private final static String VOICE_CMD_ADD_DEVICE ="4";

    /**
     * Static so it can be set before the instance exists; bindService overwrites it and the init
     * retry in listener1 reads it.
     */
    public static AiotLibSDK.Platform mPlatform = AiotLibSDK.Platform.PHONE;

    private Context mContext;

    /**
     * Lazily created by getIntance and cleared by a successful destroy, after which the next
     * getIntance builds a fresh instance.
     */
    private static DataBindManager sIntance = null;

    /**
     * A HashSet, so adding the same listener twice keeps one entry and add returns false; the
     * delivery order is not defined.
     */
    private final HashSet<AIOTListener> callbacks = new HashSet<>();

    private ReceiveListener listener = new ReceiveListener() {
        @Override
        public void onAccountChange() {
            Log.d(TAG, "onAccountChange() called " + callbacks.size());
            for (AIOTListener callback : callbacks) {
                callback.onAccountChange();
            }
        }

        /**
         * @param event event_name
         * @param data data_info  json
         */
        @Override
        public void onReceive(String event, String data) {
            Log.d(TAG, "onReceive() called with: event = [" + event + "], data = [" + data + "]");

            for (AIOTListener callback : callbacks) {
                callback.on_event(event, data);
            }
        }

        @Override
        public void onHandleDataCallback(String object_type, String device_id, String data) {
            Log.d(TAG, "onHandleDataCallback() called with: object_type = [" + object_type + "], device_id = [" + device_id + "], data = [" + data + "]");
            for (AIOTListener callback : callbacks) {
                callback.on_object_updated(object_type, device_id, data);
            }
        }

        @Override
        public void onHttpCallBack(int code, String msg, String data, String resource_type, String commandId) {
            Log.d(TAG, "onHttpCallBack() called with: code = [" + code + "], msg = [" + msg + "], data = [" + data + "], resource_type = [" + resource_type + "], commandId = [" + commandId + "]");
            // Only a successful response (code 0) updates the kept current family; listeners are
            // still told of failures.
            if (code == 0) {
                CommonUtils.getInstance().keepCurrentFamily(resource_type, data);
            }

            for (AIOTListener callback : callbacks) {
                callback.on_resource_changed(code, msg, data, resource_type, commandId);
            }
        }

        @Override
        public void onInit(String infomation) {
            Log.d(TAG, "onInit() called with: data = [" + infomation + "]");
        }

        @Override
        public void onDiscoverWifiDevice(List<DiscoverWifiDevice> deviceList) {
            Log.d(TAG, "onDiscoverWifiDevice() called with: deviceList = [" + deviceList + "]");
            for (AIOTListener callback : callbacks) {
                // The list goes out as a JSON string under the resource type
                // discovery_wifi_device, with code 0 and an empty command id. Circular-reference
                // detection is off, so repeated objects are written in full rather than as $ref
                // paths.
                callback.on_resource_changed(0, "OK", JSON.toJSONString(deviceList, SerializerFeature.DisableCircularReferenceDetect), "discovery_wifi_device", "");
            }
        }

        @Override
        public void onDiscoverNetworkDevice(List<DiscoverNetworkDevice> deviceList) {
            Log.d(TAG, "onDiscoverNetworkDevice() called with: deviceList = [" + deviceList + "]");

            for (AIOTListener callback : callbacks) {
                // Same shape as Wi-Fi discovery, but tagged discovery_device_list.
                callback.on_resource_changed(0, "OK", JSON.toJSONString(deviceList, SerializerFeature.DisableCircularReferenceDetect), "discovery_device_list", "");
            }
        }


        /*
         *@para VOICE_CMD_SMARTHOME_LIST - 3 opens the home list
         *      VOICE_CMD_ADD_DEVICE - 4 opens add device
         */
        @Override
        public void onSpecialVoiceHandle(String cmd) {
            Log.d(TAG, "onSpecialVoiceHandle() called with: cmd = [" + cmd + "]");
            // Null or empty commands are ignored; an unmatched code still launches the screen,
            // with an empty intent_action.
            if(!TextUtils.isEmpty(cmd)){
                String action = "";
                switch (cmd){
                    case VOICE_CMD_ADD_DEVICE:
                        action = "adddevice";
                        break;
                     case VOICE_CMD_SMARTHOME_LIST:
                        action = "home";
                        break;
                }
                try{
                    Intent intent = new Intent("com.obbetia.smartsystem.vhome.intent");
                    intent.putExtra("intent_action",action);
                    // NEW_TASK is needed to start an activity from a context that is not an
                    // activity, which mContext may be.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    };

    private final AiotLibSDK.InitListener listener1 = new AiotLibSDK.InitListener() {
        @Override
        public void success() {
            Log.d(TAG, "success() called");
            // Listeners hear onConnect(true) and the SDK gets account info before the receive
            // listener is installed, so SDK events reach callbacks only after setReceiveListener
            // runs.
            onServiceConnected(true);
            AiotLibSDK.getDefault().setReceiveListener(listener);
        }

        @Override
        public void fail() {
            Log.d(TAG, "fail() called");
            onServiceConnected(false);
            try {
                // Retries init with this same listener through ThreadManager, so a repeated
                // failure comes back here and schedules another attempt.
                ThreadManager.getInstance().ioThread(new Runnable() {
                    @Override
                    public void run() {
                        AiotLibSDK.getDefault().init(mContext, mPlatform, listener1);
                    }
                }, 2000L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private DataBindManager(Context context) {
        Log.d(TAG, "DataBindManager() called with: mContext = [" + context + "]");
        // Kept for the singleton's lifetime; it is used for SDK init, AccountManager lookups and
        // starting activities.
        this.mContext = context;
    }

    public boolean add(AIOTListener callback) {
        Log.d(TAG, "add() called with: aiotListener = [" + callback + "]");
        return callbacks.add(callback);
    }

    /**
     * Takes Object, matching HashSet.remove; returns false if the listener was not registered.
     */
    public boolean remove(Object o) {
        Log.d(TAG, "remove() called with: o = [" + o + "]");
        return callbacks.remove(o);
    }

    /**
     * Fan-out for information that comes from the app rather than from SDK events.
     */
    public void onAppInfo(String info_type, Object data) {
        Log.d(TAG, "onAppInfo() called with: infoType = [" + info_type + "], data = [" + data + "]");

        for (AIOTListener callback : callbacks) {
            callback.onAppInfo(info_type, data);
        }
    }

    public void onNotification(String info_type, Object data) {
        Log.d(TAG, "onAppInfo() called with: infoType = [" + info_type + "], data = [" + data + "]");

        for (AIOTListener callback : callbacks) {
            callback.onNotification(info_type, data);
        }
    }


    /**
     * Convenience method to get an aiot data manager instance
     */
    public static DataBindManager getIntance(Context context) {
        Log.d(TAG, "getIntance() called with: context = [" + context + "]");

        // Only the first call's context is kept; later calls return the existing instance and
        // ignore their argument. The application passes getApplicationContext() here.
        if (sIntance == null) {
            sIntance = new DataBindManager(context);
        }

        return sIntance;
    }


    public void bindService(AiotLibSDK.Platform platform) {
        Log.d(TAG, "bindService");
        DataBindManager.mPlatform = platform;
        try {
            // Init reports through listener1: on success the receive listener is installed, and on
            // failure init is retried.
            AiotLibSDK.getDefault().init(mContext, DataBindManager.mPlatform, listener1);
            // Each account change is forwarded to the callbacks first. The SDK then gets the login
            // flag and the account JSON, or null when there is no AccountInfo.
            AccountManager.getIntance(mContext).add(new AccountListener() {
                @Override
                public void onAccountChange() {
                    Log.d(TAG, "AccountManager onAccountChange() called " + callbacks.size());
                    for (AIOTListener callback : callbacks) {
                        callback.onAccountChange();
                    }

                    AccountInfo info = AccountManager.getIntance(mContext).getAccountInfo();
                    AiotLibSDK.getDefault().getAccountImp().onAccountChange(AccountManager.getIntance(mContext).hasLogin(), (info != null ? JSON.toJSONString(info) : null));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on both init success and failure; in both cases the SDK is given the current account
     * info, as JSON or as null when there is none.
     */
    private void onServiceConnected(boolean b) {
        Log.d(TAG, "onServiceConnected() called with: b = [" + b + "]");
        for (AIOTListener listener : callbacks) {
            listener.onConnect(b);
        }
        //初始化账户信息
        AccountInfo info = AccountManager.getIntance(mContext).getAccountInfo();
        AiotLibSDK.getDefault().getAccountImp().onInitAccountInfo((info != null ? JSON.toJSONString(info) : null));
    }

    public void destroy() {
        Log.d(TAG, "destroy() called");
        try {
            AiotLibSDK.getDefault().destroy();
            // Reset only when SDK destroy does not throw; otherwise the old instance stays and
            // getIntance keeps returning it.
            sIntance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
