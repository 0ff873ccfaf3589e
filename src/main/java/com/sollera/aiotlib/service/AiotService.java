/*
 * Android service that hosts the binder pool handed to bound clients and reacts to EventBus events
 * from the rest of the library. On create it builds the pool binder, its shared push binder, the
 * lib callback, the discovery model and the service model, in that order. It then registers the
 * network receiver and marks the service as initialised. Account events rerun SID and Rust lib
 * setup, SSE pushes go to the service model, and discovery events start or stop scanning.
 * onDestroy releases the native lib and clears the shared app data.
 */
package com.sollera.aiotlib.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sollera.aiotlib.AIOTLib;
import com.sollera.aiotlib.AiotLibSDK;
import com.sollera.aiotlib.common.bean.SsePushBean;
import com.sollera.aiotlib.common.event.AccountChangeEvent;
import com.sollera.aiotlib.common.event.AccountInitEvent;
import com.sollera.aiotlib.common.event.DiscoverNetworkDeviceEvent;
import com.sollera.aiotlib.common.event.DiscoverWifiDeviceEvent;
import com.sollera.aiotlib.common.event.SsePushEvent;
import com.sollera.aiotlib.common.model.AiotAppData;
import com.sollera.aiotlib.common.util.EmptyUtils;
import com.sollera.aiotlib.common.util.LogUtil;
import com.sollera.aiotlib.device.discover.model.StartDiscoverDevicesModel;
import com.sollera.aiotlib.service.binder.ConnectPoolBinder;
import com.sollera.aiotlib.service.binder.push.AIOTPushServiceBinder;
import com.sollera.aiotlib.service.keep.KeepAliveHelperService;
import com.sollera.aiotlib.service.model.AIOTServiceModel;
import com.sollera.aiotlib.service.model.IAIOTServiceModel;
import com.sollera.aiotlib.service.model.SkyAiotLibCallback;
import com.sollera.lib.SkyAIOTContract;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Aiot 服务
 */
public class AiotService extends Service {
    //<editor-fold desc="变量">
    /**
     * Binder Pool Binder
     */
    private ConnectPoolBinder mConnectPoolBinder;

    /**
     * PushService binder
     */
    public static AIOTPushServiceBinder mAiotPushServiceBinder;

    /**
     * 处理 Sky lib 回调
     */
    private SkyAiotLibCallback mLibCallback;

    /**
     * 搜索 device model
     */
    private StartDiscoverDevicesModel mStartDiscoverDevicesModel;

    /**
     * aiot service model
     */
    private IAIOTServiceModel mAiotServiceModel;
    //</editor-fold>

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    //<editor-fold desc="初始化">

    /**
     * 初始化
     */
    private void init() {
        LogUtil.androidLog("AiotService init");

        // AiotAppData holds this service as its context until onDestroy sets it back to null.
        AiotAppData.getInstance().setContext(this);

        EventBus.getDefault().register(this);

        // Only the phone platform skips the foreground promotion; every other platform is kept
        // with id 102.
        if (AIOTLib.getDefault().getPlatform() != AiotLibSDK.Platform.PHONE) {
            //将push服务提升为前台服务
            KeepAliveHelperService.keep(this, 102);
        }

        mConnectPoolBinder = new ConnectPoolBinder();

        // The static field and the pool hold this same binder, so the AIOT_PUSH binder that
        // clients query is the one passed to the callback and the discovery model.
        mAiotPushServiceBinder = mConnectPoolBinder.getAiotPushServiceBinder();

        mLibCallback = new SkyAiotLibCallback(mAiotPushServiceBinder);

        mStartDiscoverDevicesModel = new StartDiscoverDevicesModel(this, mAiotPushServiceBinder);

        // The service model is built last because the account and SsePushEvent handlers call it;
        // once it exists the init flag is set, which AIOTSSClientService checks before handling
        // pushes directly.
        mAiotServiceModel = new AIOTServiceModel(mLibCallback);
        mAiotServiceModel.registerNetworkReceiver();

        //服务初始化完成
        AiotAppData.getInstance().setServiceInit(true);
    }
    //</editor-fold>

    /**
     * PushService binder
     */
    public static AIOTPushServiceBinder getAiotPushServiceBinder() {
        // Returns null until the first onCreate has run, since the field is only assigned in init.
        return mAiotPushServiceBinder;
    }

    /**
     * {@link #START_STICKY}
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only PAD asks the system to restart the service after it is killed; every other platform
        // returns START_NOT_STICKY.
        if (AIOTLib.getDefault().getPlatform() == AiotLibSDK.Platform.PAD) {
            return START_STICKY;
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same pool binder, and clients then call queryBinder on it to reach
        // the specific binders.
        return mConnectPoolBinder;
    }


    //<editor-fold desc="EVENT">
    //<editor-fold desc="账号模块">

    /**
     * 账号信息初始化完成
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(AccountInitEvent value) {
        LogUtil.androidLog("AccountInitEvent----");
        //初始化SID
        mAiotServiceModel.initSID();
        // Same setup as on an account change, but without re-registering SSE or sending the change
        // notice.
        mAiotServiceModel.initRustLib();
    }

    /**
     * 账号信息变更
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(AccountChangeEvent value) {
        LogUtil.androidLog("AccountChangeEvent----");
        //初始化SID
        mAiotServiceModel.initSID();
        mAiotServiceModel.initRustLib();
        // The change path re-registers SSE with true and then tells the Rust lib that the account
        // changed, after SID and lib setup.
        mAiotServiceModel.registerSSE(true);
        mAiotServiceModel.noticeRustLibAccountChange();
    }

    /**
     * sse push event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(SsePushEvent value) {
        LogUtil.androidLog("SsePushEvent---");
        // AIOTSSClientService fills this event with an SsePushBean, so the cast holds for the
        // events it posts.
        SsePushBean data = (SsePushBean) value.getData();
        mAiotServiceModel.noticeRustLibSsePushMessage(data);
    }
    //</editor-fold>

    //<editor-fold desc="设备模块">

    /**
     * 搜索WIFI设备
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(DiscoverWifiDeviceEvent value) {
        LogUtil.androidLog("DiscoverWifiDeviceEvent:" + value.isStartDiscover);
        if (value.isStartDiscover) {
            // WiFi discovery goes through the discovery model, while network discovery below uses
            // the native watch API.
            mStartDiscoverDevicesModel.startScan();
        } else {
            mStartDiscoverDevicesModel.stopScan();
        }
    }

    /**
     * 搜索局域网设备
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(DiscoverNetworkDeviceEvent value) {
        LogUtil.androidLog("DiscoverNetworkDeviceEvent:" + value.isStartDiscover);
        if (value.isStartDiscover) {
            SkyAIOTContract.watch_resources(new String[]{"discovery_device_list"});
        } else {
            SkyAIOTContract.cancel_watch_resources(new String[]{"discovery_device_list"});
        }
    }
    //</editor-fold>

    //</editor-fold>

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.androidLog("AiotService onDestroy()");

        // Drops the foreground state taken in init; passing true also removes its notification.
        stopForeground(true);
        SkyAIOTContract.do_release();
        // With the flag false, any push that arrives later is deferred five seconds by
        // AIOTSSClientService instead of being handled directly.
        AiotAppData.getInstance().setServiceInit(false);
        AiotAppData.getInstance().setContext(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (EmptyUtils.isNotEmpty(mAiotPushServiceBinder)) {
            mAiotPushServiceBinder.destroy();
        }
        if (EmptyUtils.isNotEmpty(mAiotServiceModel)) {
            mAiotServiceModel.onDestroy();
        }
    }

}
