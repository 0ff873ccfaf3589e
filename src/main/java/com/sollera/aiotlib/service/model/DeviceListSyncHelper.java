/*
 * Asks the backend to sync the device list to the voice assistant and, on success, broadcasts the
 * returned result. Phone platforms skip the sync.
 */
package com.sollera.aiotlib.service.model;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sollera.aiotlib.AIOTLib;
import com.sollera.aiotlib.AiotLibSDK;
import com.sollera.aiotlib.common.bean.BaiduResultBean;
import com.sollera.aiotlib.common.http.AIOTHttpManager;
import com.sollera.aiotlib.common.http.base.HttpApi;
import com.sollera.aiotlib.common.http.base.HttpSubscribe;
import com.sollera.aiotlib.common.http.base.HttpThrowable;
import com.sollera.aiotlib.common.model.AiotAppData;
import com.sollera.aiotlib.common.util.EmptyUtils;
import com.sollera.aiotlib.common.util.LogUtil;

/**
 * 设备信息同步小度音响
 */
public class DeviceListSyncHelper {

    /**
     * 将设备信息同步给小度
     */
    public static void deviceListForSync() {
        // Phones never sync; only TV and other non-phone platforms reach the request.
        if (AIOTLib.getDefault().getPlatform() == AiotLibSDK.Platform.PHONE){
            return;
        }
        HttpApi.getInstance().request(AIOTHttpManager.SERVICE.deviceListForSync(),
                new HttpSubscribe<BaiduResultBean>() {

                    @Override
                    public void onError(HttpThrowable e) {

                    }

                    @Override
                    public void onSuccess(BaiduResultBean bean) {
                        // Success needs a non-null bean with code exactly "0"; any other code, or
                        // a null bean, is logged as a failure.
                        if (EmptyUtils.isNotEmpty(bean) &&
                                EmptyUtils.isNotEmpty(bean.code) &&
                                bean.code.equals("0")) {
                            LogUtil.androidLog("voicecmd", "deviceListSync success");
                            String baiduResult = bean.baidu_result;
                            LogUtil.androidLog("voicecmd", "deviceListSync baiduResult:" + baiduResult);
                            // An empty baidu_result is logged but not broadcast.
                            if (EmptyUtils.isNotEmpty(baiduResult)) {
                                reportVoiceResult(AiotAppData.getInstance().getContext(), baiduResult);
                            }
                        } else {
                            LogUtil.androidLog("voicecmd", "deviceListSync failed");
                        }
                    }
                });
    }

    /**
     * 广播百度语音同步的结果
     */
    public static void reportVoiceResult(Context context, String result) {
        // Any exception while building or sending the broadcast is swallowed, so a failed report
        // stays silent.
        try {
            Log.d("voicecmd", "responsVoice response:" + result);
            Intent intent = new Intent();
            // Receivers match on this action string and read the "cmd" and "data" extras.
            intent.setAction("com.obbetia.srtnj.lafite.dueros.callback.action");
            Bundle bundle = new Bundle();
            bundle.putInt("cmd", 7);
            bundle.putString("data", result);
            intent.putExtras(bundle);
            // A context is required; the sync path uses the one stored in AiotAppData.
            context.sendBroadcast(intent);
        } catch (Exception e) {

        }

    }
}
