/*
 * Builds a Wi-Fi provisioning request from router credentials and a device access-point name, and
 * passes start and stop commands for the native "sky_wifi_config" task to SkyAIOTContract. Start
 * builds and sends its JSON payload on an I/O thread from ThreadManager. Stop is sent straight
 * away on the caller's thread with an empty payload.
 */
package com.sollera.aiotlib.device.apconfig;

import com.alibaba.fastjson.JSONObject;
import com.sollera.aiotlib.AIOTLib;
import com.sollera.aiotlib.AiotLibSDK;
import com.sollera.aiotlib.common.util.LogUtil;
import com.sollera.aiotlib.common.util.ThreadManager;
import com.sollera.lib.SkyAIOTContract;

/**
 * Forwards Obbetia AP-config start and stop requests to the native "sky_wifi_config" task.
 */
public class ObbetiaApconfig implements IObbetiaApconfig {

    @Override
    public void startConfigObbetia(String routerSSID, String routerPwd, String deviceSSID) {
        // The router password is masked in the log line, while both SSIDs are logged as given.
        LogUtil.androidLog("startConfigObbetia() called with: routerSSID = [" + routerSSID + "], routerPwd = [***], deviceSSID = [" + deviceSSID + "]");
        ThreadManager.getInstance().ioThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonTask = new JSONObject();
                jsonTask.put("router_ssid", routerSSID);
                jsonTask.put("router_password", routerPwd);
                jsonTask.put("device_ap", deviceSSID);
                // On the TV platform the request asks for no automatic binding after
                // configuration; every other platform sets is_auto_bind to true.
                if (AIOTLib.getDefault().getPlatform() == AiotLibSDK.Platform.TV) {
                    jsonTask.put("is_auto_bind", false);
                } else {
                    jsonTask.put("is_auto_bind", true);
                }
                // The arguments are the task name, the action, an empty third argument and the
                // JSON payload serialized to a string.
                SkyAIOTContract.operate_task("sky_wifi_config", "start", "", jsonTask.toJSONString());
            }
        });
    }

    @Override
    public void stopConfigObbeTia() {
        LogUtil.androidLog("stopConfigObbeTia() called");
        SkyAIOTContract.operate_task("sky_wifi_config", "stop", "", "");
    }

    @Override
    public void onDestroy() {

    }
}
