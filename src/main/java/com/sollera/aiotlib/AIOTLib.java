/*
 * Process-wide holder for the IoT client's settings. init stores the context, credentials,
 * platform and shared request header map, writes the platform name into that map, and starts the
 * local IoT service. Later calls such as startSmartHomeService read the stored context, so init
 * must run first. getPlatform falls back to TV when the platform is empty. Only TV starts the
 * smart-home service, while any platform other than PHONE starts the local service.
 */
package com.sollera.aiotlib;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.sollera.aiotlib.common.util.EmptyUtils;
import com.sollera.aiotlib.common.util.LogUtil;

import java.util.Map;

public class AIOTLib {

    private static AIOTLib instance;
    private Context context;
    private String deviceName;
    private String appKey;
    private String appSecret;
    private AiotLibSDK.Platform platform;
    private Map<String, String> headerMap;

    public static AIOTLib getDefault() {
        if (instance == null) {
            synchronized (AIOTLib.class) {
                if (instance == null) {
                    instance = new AIOTLib();
                }
            }
        }
        return instance;
    }

    /**
     * The header map is kept by reference, so the caller's own map receives the platform entry
     * that initPlatform adds.
     */
    public void init(Context context, AiotLibSDK.Platform platform, String appKey, String appSecret, Map<String, String> headerMap) {
        LogUtil.androidLog("AIOTLib init");
        this.context = context;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.platform = platform;
        this.headerMap = headerMap;
        initPlatform();
        startAiotService(context);
    }

    //初始化请求参数的header platform字段值
    private void initPlatform(){
        // Only a non-empty map gets the entry; with an empty map getPlatform is never called here,
        // so a null platform stays null.
        if(EmptyUtils.isNotEmpty(headerMap)){
            switch (getPlatform()){
                case PHONE:
                    headerMap.put("platform", "PHONE");
                    break;
                case PAD:
                    headerMap.put("platform", "PAD");
                    break;
                case TV:
                    headerMap.put("platform", "TV");
                    break;
            }
        }
    }

    //启动AIOTservice
    public void startAiotService(Context context) {
        // The field is compared directly, so PAD, TV and also a null platform all differ from
        // PHONE and start the service.
        if (platform != AiotLibSDK.Platform.PHONE) {
            Intent mAidlService = new Intent();
            mAidlService.setPackage(context.getPackageName());
            mAidlService.setAction("com.sollera.aiotlib.service");
            // From Android O on, apps in the background may not call startService, so the
            // foreground variant is used there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(mAidlService);
            } else {
                context.startService(mAidlService);
            }
        }
    }

    public void stopAiotService(Context context) {
        Intent mAidlService = new Intent();
        mAidlService.setPackage(context.getPackageName());
        mAidlService.setAction("com.sollera.aiotlib.service");
        // This runs for every platform, including PHONE, where no start was made.
        context.stopService(mAidlService);
    }


    public void startSmartHomeService() {
        if (getDefault().getPlatform() == AiotLibSDK.Platform.TV) {
            Intent mAidlService = new Intent();
            mAidlService.setPackage("com.obbetia.smarthome_tv");
            mAidlService.setAction("com.obbetia.smarthome_tv.SmartHomeService");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Uses the context stored by init rather than a parameter, so calling this before
                // init throws on a null context.
                context.startForegroundService(mAidlService);
            } else {
                context.startService(mAidlService);
            }
        }
    }

    public void setHeaderMap(Map<String, String> headerMap) {
        // Replacing the map does not rerun initPlatform, so the new map gets no platform entry.
        this.headerMap = headerMap;
    }

    public Context getContext() {
        return context;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public Map<String, String> getHeaderMap() {
        return headerMap;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public AiotLibSDK.Platform getPlatform() {
        if (EmptyUtils.isEmpty(platform))
            platform = AiotLibSDK.Platform.TV;
        return platform;
    }
}
