/*
 * Runs one provisioning attempt at a time. startConfigMidea records the wanted SSID, reports step
 * 1 of 2, starts the LAN scan and arms a timeout on the main looper; then either onScanResult
 * reports step 2 of 2 with the device JSON, or the timeout reports failure. mDeviceSSID is the
 * shared state: non-null means a run is active, and stopConfigMidea clears it so that the other
 * path does nothing. All three read or clear it under the object's monitor, because scan answers
 * and the timeout run on different threads.
 */
package com.sollera.aiotlib.device.apconfig;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.alibaba.fastjson.JSONObject;
import com.branoro.iot.sdk.common.utils.Util;
import com.branoro.iot.sdk.local.broadcast.DeviceBroadcastManager;
import com.branoro.iot.sdk.local.broadcast.DeviceScanResult;
import com.sollera.aiotlib.common.model.AiotAppData;
import com.sollera.aiotlib.common.util.LogUtil;
import com.sollera.aiotlib.service.binder.push.AIOTPushServiceBinder;

/**
 * Midea provisioning: once the device joins the router it answers the LAN scan of the branoro
 * SDK, and the device whose SSID was given is reported as configured. No answer within
 * CONFIG_TIMEOUT reports a failure.
 */
public class MideaApconfig implements IMideaApconfig, DeviceBroadcastManager.DeviceScanListener {
    /**
     * Milliseconds: 60 * 1000 = 60000, one minute.
     */
    static final int CONFIG_TIMEOUT = 60 * 1000;

    private final AIOTPushServiceBinder mAiotPushServiceBinder;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mDeviceSSID;
    private String mFamilyName;

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            // Uses the same monitor as the synchronized methods, so a timeout and a matching scan
            // answer cannot both report; whichever clears mDeviceSSID first wins.
            synchronized (MideaApconfig.this) {
                if (mDeviceSSID == null) {
                    return;
                }
                stopConfigMidea();
            }
            try {
                // Reported outside the lock, after stopping; -1 is the failure code the client
                // receives.
                mAiotPushServiceBinder.onApconfigFail(-1, "midea device not found");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    public MideaApconfig(AIOTPushServiceBinder aiotPushServiceBinder) {
        mAiotPushServiceBinder = aiotPushServiceBinder;
    }

    @Override
    public synchronized void startConfigMidea(String wifiSSID, String wifiPassword, String deviceSSID, String familyName) {
        LogUtil.androidLog("startConfigMidea() called with: wifiSSID = [" + wifiSSID + "], deviceSSID = [" + deviceSSID + "]");
        mDeviceSSID = deviceSSID;
        mFamilyName = familyName;
        try {
            mAiotPushServiceBinder.onApconfigProgress(1, 2, deviceSSID);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        DeviceBroadcastManager manager = DeviceBroadcastManager.getInstance();
        manager.registerDeviceBroadcastReceiverAsTCPNetConfig(this);
        manager.startScanDevice(AiotAppData.getInstance().getContext(), true);
        manager.startListenReceivePort();
        // Cancels any timeout left from an earlier start, so repeated starts keep a single pending
        // timeout and the full minute restarts.
        mHandler.removeCallbacks(mTimeout);
        mHandler.postDelayed(mTimeout, CONFIG_TIMEOUT);
    }

    @Override
    public synchronized void stopConfigMidea() {
        mDeviceSSID = null;
        mHandler.removeCallbacks(mTimeout);
        DeviceBroadcastManager.getInstance().removeDeviceBroadcastReceiver(this);
        DeviceBroadcastManager.getInstance().stopScanDevice();
    }

    /**
     * Answers arrive on the SDK's receive threads; the first of the wanted device ends the config.
     */
    @Override
    public synchronized void onScanResult(DeviceScanResult result) {
        // Copied because stopConfigMidea below nulls the field while the SSID is still needed for
        // the progress report.
        String deviceSSID = mDeviceSSID;
        if (deviceSSID == null || !deviceSSID.equals(result.getDeviceSSID())) {
            return;
        }
        stopConfigMidea();
        // An ordered JSONObject keeps keys in insertion order in the output; mFamilyName is still
        // set because stop clears only the SSID.
        JSONObject device = new JSONObject(true);
        device.put("device_id", result.getDeviceID());
        device.put("device_type", Util.bytesToHexString(new byte[]{result.getDeviceType()}));
        device.put("device_ip", result.getDeviceIP());
        device.put("device_sn", result.getDeviceSN());
        device.put("device_ssid", result.getDeviceSSID());
        device.put("family_name", mFamilyName);
        try {
            mAiotPushServiceBinder.onApconfigProgress(2, 2, deviceSSID);
            mAiotPushServiceBinder.onApconfigOk(device.toJSONString());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
