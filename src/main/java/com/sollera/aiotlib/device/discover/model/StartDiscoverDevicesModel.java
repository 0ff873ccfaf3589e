/*
 * Runs periodic scanning for smart devices that expose their own WiFi access point, and forwards
 * what it finds to a push-service binder. startScan registers a WiFi scan receiver and schedules
 * GetApPatternRunnable. Each run takes the AP patterns from the cloud or the cache and posts a
 * message to a main-thread Handler. If WiFi is on and device scanning is flagged in AiotAppData,
 * the Handler starts a pattern-filtered WiFi scan, and matches come back through onWiFiList. Scan
 * flags and the fetch counter live in the shared AiotAppData singleton.
 */
package com.sollera.aiotlib.device.discover.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.alibaba.fastjson.JSONObject;
import com.sollera.aiotlib.common.bean.DiscoverDeviceWifiPattern;
import com.sollera.aiotlib.common.entity.DiscoverWifiDevice;
import com.sollera.aiotlib.common.http.HttpResponse;
import com.sollera.aiotlib.common.model.AiotAppData;
import com.sollera.aiotlib.common.util.DataCacheUtil;
import com.sollera.aiotlib.common.util.EmptyUtils;
import com.sollera.aiotlib.common.util.LogUtil;
import com.sollera.aiotlib.device.discover.receiver.WifiReceiver;
import com.sollera.aiotlib.service.binder.push.AIOTPushServiceBinder;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * <b>包名：</b>com.sollera.aiotlib.device.discover.model<br>
 * <b>描述：</b>扫描未配网的智能设备<br>
 */
public class StartDiscoverDevicesModel implements WifiReceiver.WifiListCallBack {
    /**
     * Static, so every instance shares one binder, and each new instance replaces it for all of
     * them.
     */
    private static AIOTPushServiceBinder mAiotPushServiceBinder;

    private Context mContext;
    /**
     * 定时轮询Ap模式设备的线程池
     */
    private ScheduledExecutorService mScheduledExecutorService;
    /**
     * 获取Ap模式配置截取的模型
     */
    private GetApPatternRunnable getApRun;
    private DiscoverHandler mDiscoverHandler;

    private WiFiModel mWifiModel;
    private DiscoverDeviceModel mSmartDeviceModel;

    /**
     * Refers to this object; it is passed to WiFiModel as the target for filtered scan results.
     */
    private WifiReceiver.WifiListCallBack mAPConfigCallback;

    public StartDiscoverDevicesModel(Context context, AIOTPushServiceBinder pushServiceBinder) {
        this.mContext = context;
        this.mAPConfigCallback = this;
        mAiotPushServiceBinder = pushServiceBinder;
        getApRun = new GetApPatternRunnable();
        mSmartDeviceModel = new DiscoverDeviceModel();
        // Bound to the main looper so that the scan start triggered from the executor thread runs
        // on the main thread.
        mDiscoverHandler = new DiscoverHandler(mContext.getMainLooper());
    }

    /**
     * 开始扫描
     */
    public void startScan() {
        LogUtil.androidLog("开始扫描未配网设备");
        // The executor doubles as the running flag, so a second startScan while scanning registers
        // no second receiver and schedules no second task.
        if (EmptyUtils.isEmpty(mScheduledExecutorService)) {
            mWifiModel = new WiFiModel(mContext);
            mWifiModel.registerReceiver();
            mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            // The first run comes 10 s after start, then each later run 15 s after the previous
            // one finishes; with a single thread, runs never overlap.
            mScheduledExecutorService.scheduleWithFixedDelay(getApRun, 10, 15, TimeUnit.SECONDS);
        }
    }

    /** 停止扫描 */
    public void stopScan() {
        onDestroy();
    }

    public void onDestroy() {
        if (EmptyUtils.isNotEmpty(mWifiModel)) {
            mWifiModel.unRegisterWifiReceiver();
        }
        if (EmptyUtils.isNotEmpty(mScheduledExecutorService)) {
            // shutdown stops future runs but lets one already in progress finish. Nulling the
            // field lets startScan begin again with a fresh WiFiModel.
            mScheduledExecutorService.shutdown();
            mScheduledExecutorService = null;
        }
    }

    @Override
    public void onWiFiList(List<DiscoverWifiDevice> discoverWifiDeviceList) {
        // Clears the WiFi-scan flag that search raised, ending this scan round.
        AiotAppData.getInstance().setStartWifiScan(false);
        if (EmptyUtils.isNotEmpty(discoverWifiDeviceList)) {
            LogUtil.androidLog("智能设备网络列表：" + JSONObject.toJSONString(discoverWifiDeviceList));
        }
        /*
         * 把智能设备上传给客户端
         */
        if (EmptyUtils.isNotEmpty(mAiotPushServiceBinder)) {
            try {
                // A null list is forwarded as null instead of being serialised.
                if (discoverWifiDeviceList != null) {
                    mAiotPushServiceBinder.onDiscoverWifiDevice(JSONObject.toJSONString(discoverWifiDeviceList));
                } else {
                    mAiotPushServiceBinder.onDiscoverWifiDevice(null);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * WIFI扫描未配网设备，要先获取WiFi模型，先在缓存中获取，过期才到云端拉取，之后才在本地WiFi环境扫描
     */
    private class GetApPatternRunnable implements Runnable {
        /**
         * Patterns used by search; set from the cloud callback or from the cached JSON, and kept
         * between runs.
         */
        private List<DiscoverDeviceWifiPattern> mApPatterns;

        private void searchWithHandler() {
            mDiscoverHandler.sendEmptyMessage(0);
        }

        private void search() {
            // 标记正在扫描周边未配网Wifi
            LogUtil.androidLog("开始扫描-->智能设备Wifi");
            // Raised before the pattern check; onWiFiList clears it when results arrive.
            AiotAppData.getInstance().setStartWifiScan(true);
            if (this.mApPatterns != null && mAPConfigCallback != null) {
                mWifiModel.searchForSSIDs(this.mApPatterns, mAPConfigCallback);
            }
        }

        @Override
        public void run() {
            // 条件：缓存无效，且拉取小于 3 次，从云端拉取配网模型
            if (!mSmartDeviceModel.isSavePatternValid() && AiotAppData.getInstance().getGetPatternCount() < 3) {
                // The request returns at once. The count rises whether or not the fetch later
                // succeeds, and in this branch the search is posted only from the success
                // callback.
                mSmartDeviceModel.getSmartDevicePattern(new DiscoverDeviceModel.HttpCallback() {
                    @Override
                    public void onSuccess(List<DiscoverDeviceWifiPattern> list) {
                        mApPatterns = list;
                        searchWithHandler();
                    }
                });
                // 增加拉取次数的计数（最多拉取3次）
                AiotAppData.getInstance().setGetPatternCount(
                        AiotAppData.getInstance().getGetPatternCount() + 1);
            } else {
                // Cached patterns are parsed only while none are held; later runs reuse the list.
                if (EmptyUtils.isEmpty(mApPatterns)) {
                    try {
                        mApPatterns = JSONObject.parseObject(DataCacheUtil.getInstance().getString("savePatternJson", ""), HttpResponse.class).getData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                searchWithHandler();
            }
        }
    }

    private class DiscoverHandler extends Handler {

        public DiscoverHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Three gates: WiFi enabled, runnable present, and the device-scan flag from
            // AiotAppData, which is separate from the WiFi-scan flag set in search.
            if (mWifiModel.isEnabled()
                    && EmptyUtils.isNotEmpty(getApRun)
                    && AiotAppData.getInstance().isStartScanDevice()
            ) {
                getApRun.search();
            }
        }
    }
}
