/*
 * Sets up the application process at startup. A crash handler and a finalizer-timeout change are
 * installed in every process. Only in the main process does it then configure analytics, a network
 * watcher, the Weex SDK with its adapters, modules and components, image and plugin libraries, and
 * a delayed start of a background service. Network state reaches Weex pages as a "networkChange"
 * global event through WXPageActivity, both when the watcher reports Wi-Fi info and each time an
 * activity resumes. The watcher lives in a field shared by onCreate, the resume callback and
 * onTerminate, which releases it.
 */
package com.obbetia.smartsystem.vhome;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import androidx.multidex.MultiDex;
import android.util.Log;

import cn.dv4.weeximagecroppicker.ImageCropPickerModule;

import com.alibaba.android.bindingx.plugin.weex.BindingX;
import com.alibaba.weex.commons.adapter.FrescoImageAdapter;
import com.alibaba.weex.commons.adapter.OkHttpAdapter;
import com.alibaba.weex.commons.adapter.PicassoBasedDrawableLoader;
import com.alibaba.weex.commons.adapter.SkyStorageAdapter;
import com.alibaba.weex.commons.util.AppConfig;
import com.alibaba.weex.extend.module.CustomWXNavigatorModule;
import com.alibaba.weex.extend.module.WXEventModule;
import com.alibaba.weex.pluginmanager.PluginManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.obbetia.comm.ConnectInfoCallback;
import com.obbetia.comm.NetworkInfoWatcher;
import com.obbetia.smartsystem.vhome.adapter.JSExceptionAdapter;
import com.obbetia.wxp.logcollection.CrashHandler;
import com.taobao.gcanvas.bridges.weex.GCanvasWeexModule;
import com.taobao.gcanvas.bridges.weex.WXGCanvasWeexComponent;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

public class WXApplication extends Application {
    private static final String TAG = "WXApplication";
    private static final String SERVICE_TYPE = "_http._tcp";
    private static final String SERVICE_NAME = "Webpack Dev Server";

    public static ArrayList<NsdServiceInfo> NSD_SERVICE_INFOS = new ArrayList<>();
    /**
     * Created in onCreate, released and nulled in onTerminate, and recreated by the resume
     * callback when it finds the field null, so a resumed activity still gets network info.
     */
    public NetworkInfoWatcher sNetworkInfoWatcher;

    @Override
    public void onTerminate() {
        if (sNetworkInfoWatcher != null) {
            sNetworkInfoWatcher.release();
            sNetworkInfoWatcher = null;
        }
        super.onTerminate();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // These two steps run before the process check, so every process of the app gets the crash
        // handler and the finalizer change; everything after the check runs only in the process
        // named after the package.
        CrashHandler.getInstance().init(this);
        fixDeamons();
        if (!getApplicationContext().getPackageName().equals(getCurrentProcessName()))
            return;

        MultiDex.install(this);


        if (Build.VERSION.SDK_INT >= 18) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        // initialize sdk
        boolean isDebug = false;
        // isDebug comes from the manifest's debuggable flag and drives only analytics logging and
        // Weex's apk-debuggable setting; it stays false when no application info is returned.
        if (getApplicationInfo() != null) {
            isDebug = ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }


        UMConfigure.init(getApplicationContext(), "YOUR_UMENG_APP_KEY", "official", 1, null);
        UMConfigure.setLogEnabled(isDebug);
        MobclickAgent.openActivityDurationTrack(false);

        // Keeps the Weex runtime from connecting to a debug server; initDebugEnvironment is the
        // method that can turn this back on.
        WXEnvironment.sDebugServerConnectable = false;

        Log.i(TAG, "onCreate isDebug:" + isDebug);
        // 初始化网络状态监听
        sNetworkInfoWatcher = new NetworkInfoWatcher();
        // The callback forwards each Wi-Fi info report to open Weex pages as a "networkChange"
        // global event.
        sNetworkInfoWatcher.init(this, new ConnectInfoCallback() {
            @Override
            public void onWifiInfo(HashMap<String, Object> wifiInfo) {
                Log.d(TAG, "onWifiInfo: " + wifiInfo);
                WXPageActivity.fireGlobalEventCallbackKeep("networkChange", wifiInfo);
            }
        });

        // AppConfig is initialized here so that later readers, such as SplashActivity's launch URL
        // lookup, see its values.
        AppConfig.init(getApplicationContext());

        WXEnvironment.setOpenDebugLog(false);
        WXEnvironment.setApkDebugable(isDebug);

        //optional
        WXSDKEngine.addCustomOptions("appName", "VhomeWeex");
        WXSDKEngine.addCustomOptions("appGroup", "WXApp");

        /**
         * Weex SDK INIT
         */

        WXSDKEngine.initialize(this,
                new InitConfig.Builder()
                        .setStorageAdapter(SkyStorageAdapter.getInstance(getApplicationContext()))
                        .setImgAdapter(new FrescoImageAdapter())
                        .setDrawableLoader(new PicassoBasedDrawableLoader(getApplicationContext()))
                        .setJSExceptionAdapter(new JSExceptionAdapter(getApplicationContext()))
                        .setHttpAdapter(new OkHttpAdapter(getApplicationContext()))
                        .build()

        );

        // The SDK is initialized with its adapters before any module or component is registered;
        // all registrations share one try, so a WXException from one skips the registrations after
        // it, but startup still goes on.
        try {
            //Register Events
            WXSDKEngine.registerModule("event", WXEventModule.class);
            WXSDKEngine.registerModule("navigator", CustomWXNavigatorModule.class);

            //GCanvas Register
            WXSDKEngine.registerModule("gcanvas", GCanvasWeexModule.class);
            WXSDKEngine.registerComponent("gcanvas", WXGCanvasWeexComponent.class);

            WXSDKEngine.registerModule("imageCropPicker", ImageCropPickerModule.class);

            BindingX.register();
        } catch (WXException e) {
            e.printStackTrace();
        }

        Fresco.initialize(this);
        PluginManager.init(this);
        listenForForeground();
        JSService.registerJSService(getApplicationContext());

        // The service start is posted 500 ms later on the main looper, after the rest of onCreate
        // has finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // From Android O a service started by an app that may be in the background must go
                // through startForegroundService; older versions use startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(new Intent(getApplicationContext(), AiHomeService.class));
                } else {
                    startService(new Intent(getApplicationContext(), AiHomeService.class));
                }
            }
        }, 500);
    }

    /**
     * you can use this method to switch debug mode
     *
     * @param isDebug         debug mode
     * @param isSocketDebug   remote debug mode
     * @param remoteDebugHost remote debug host
     */
    private void initDebugEnvironment(boolean isDebug, boolean isSocketDebug, String remoteDebugHost) {
        // A host equal to the literal "DEBUG_SERVER_HOST" leaves the environment unchanged.
        if ("DEBUG_SERVER_HOST".equals(remoteDebugHost)) {
            return;
        }

        WXEnvironment.sDebugServerConnectable = isDebug;
        WXEnvironment.sRemoteDebugMode = isSocketDebug;
        WXEnvironment.sRemoteDebugProxyUrl = "ws://" + remoteDebugHost + ":8088/debugProxy/native";
    }

    /**
     * Sets the runtime's private static Daemons.MAX_FINALIZE_NANOS to Long.MAX_VALUE by
     * reflection, raising the time a finalizer may run before the runtime treats it as stuck. Each
     * reflection failure is only printed, so startup continues.
     */
    private void fixDeamons() {
        try {
            Class<?> Daemons = Class.forName("java.lang.Daemons");
            Field field = Daemons.getDeclaredField("MAX_FINALIZE_NANOS");
            field.setAccessible(true);
            field.set(null, Long.MAX_VALUE);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void listenForForeground() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            // Runs on every activity resume. It starts the push service when its reported status
            // is 0, then sends the current Wi-Fi info to pages so a page returning to the front
            // sees the present network state.
            @Override
            public void onActivityResumed(Activity activity) {
                int mServiceStatus = XGPushManager.getServiceStatus(activity.getApplicationContext());
                Log.d(TAG, "XGPush onActivityResume ServiceStatus: " + mServiceStatus);
                if (mServiceStatus == 0) {
                    Log.d(TAG, "XGPush onActivityResume startPushService");
                    XGPushManager.startPushService(activity.getApplicationContext());
                }

                if (sNetworkInfoWatcher != null) {
                    Log.d(TAG, "sNetworkInfoWatcher: " + sNetworkInfoWatcher.getWifiInfo().toString());
                    WXPageActivity.fireGlobalEventCallbackKeep("networkChange", sNetworkInfoWatcher.getWifiInfo());
                } else {
                    // Reached after onTerminate has released the watcher; a new one is built with
                    // the same forwarding callback, and its current info is sent at once.
                    sNetworkInfoWatcher = new NetworkInfoWatcher();
                    sNetworkInfoWatcher.init(activity.getApplicationContext(), new ConnectInfoCallback() {
                        @Override
                        public void onWifiInfo(HashMap<String, Object> wifiInfo) {
                            Log.d(TAG, "onWifiInfo: " + wifiInfo);
                            WXPageActivity.fireGlobalEventCallbackKeep("networkChange", wifiInfo);
                        }
                    });
                    WXPageActivity.fireGlobalEventCallbackKeep("networkChange", sNetworkInfoWatcher.getWifiInfo());
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }
        });
    }

    /**
     * Scans the running process list for the entry whose pid matches this process and returns its
     * name; with no match the initial value is returned, which differs from the package name, so
     * onCreate stops early.
     */
    private String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
