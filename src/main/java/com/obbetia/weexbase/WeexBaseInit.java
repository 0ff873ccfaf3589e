/*
 * Boots the Weex runtime for the app. It turns off Weex debug flags, adds the app name and group
 * as custom options and starts network watching. It then initialises eeui with an OkHttp-backed
 * HTTP adapter and registers the native modules and components that pages call by name. After
 * BindingX and the plugin container are loaded, it starts the JS service with the base URL and the
 * stored account entry. Push token handling is then tied to account changes. The network callback
 * only takes effect if it is set before the first checkNetworkInfo or init call.
 */
package com.obbetia.weexbase;

import android.app.Application;
import android.util.Log;

import app.jaltero.framework.extend.base.GlobalEventKeepModule;
import app.jaltero.framework.extend.module.eeuiBase;
import app.jaltero.framework.ui.eeui;

import com.alibaba.android.bindingx.plugin.weex.BindingX;
import com.alibaba.weex.plugin.loader.WeexPluginContainer;
import com.obbetia.aiot.client.account.AccountManager;
import com.obbetia.aiot.client.account.user.AccountInfo;
import com.obbetia.weexbase.comm.ConnectInfoCallback;
import com.obbetia.weexbase.comm.NetworkInfoWatcher;
import com.obbetia.weexbase.comm.OkHttpAdapter;
import com.obbetia.weexbase.components.GenerateQRCodeComponent;
import com.obbetia.weexbase.components.WebViewComponent;
import com.obbetia.weexbase.module.BasicInfo;
import com.obbetia.weexbase.module.BroadcastModule;
import com.obbetia.weexbase.module.CallPhoneModule;
import com.obbetia.weexbase.module.DataBindModule;
import com.obbetia.weexbase.module.DialogBModule;
import com.obbetia.weexbase.module.DialogCModule;
import com.obbetia.weexbase.module.DialogModule;
import com.obbetia.weexbase.module.DialogModuleNew;
import com.obbetia.weexbase.module.NavigationBarUtils;
import com.obbetia.weexbase.module.SetStatusBar;
import com.obbetia.weexbase.module.SkyConsole;
import com.obbetia.weexbase.module.SkyGlobal;
import com.obbetia.weexbase.module.WeexBaseUtils;
import com.obbetia.weexbase.module.appupdate.WXAppUpdate;
import com.obbetia.weexbase.module.clickSound.ClickSound;
import com.obbetia.weexbase.module.location.SkyLocation;
import com.obbetia.weexbase.module.logcollection.UploadLog;
import com.obbetia.weexbase.module.logcollection.WeexLogCollection;
import com.obbetia.weexbase.module.nativepush.NativePush;
import com.obbetia.weexbase.module.skylink.WeexSkyLink;
import com.obbetia.weexbase.module.socket.WeexSocketsUdp;
import com.obbetia.weexbase.module.ssePush.SSEPush;
import com.obbetia.weexbase.module.wifi.WifiConnect;
import com.obbetia.weexbase.service.JSService;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

import java.util.HashMap;

public class WeexBaseInit {

    private static final String TAG = "WeexBaseInit";
    private Application mContext;
    /**
     * Created lazily on the first checkNetworkInfo call and null until then; that null check is
     * what keeps mNetworkCallback from being added to it twice.
     */
    private NetworkInfoWatcher sNetworkInfoWatcher;
    private String defaultHost;
    private String defaulPort;
    /**
     * Created in the constructor so it already exists when init registers the account listener
     * that calls it.
     */
    private NativePush nativePush;

    public void setDefaultHost(String defaultHost) {
        this.defaultHost = defaultHost;
    }

    public void setDefaulPort(String defaulPort) {
        this.defaulPort = defaulPort;
    }

    /**
     * Default callback: forwards each Wi-Fi info map to JS as a kept global event named
     * networkChange; replace it through setNetworkCallback before init to change that.
     */
    private ConnectInfoCallback mNetworkCallback = new ConnectInfoCallback() {
        @Override
        public void onWifiInfo(HashMap<String, Object> data) {
            Log.d(TAG, "onWifiInfo: " + data);
            GlobalEventKeepModule.fireGlobalEventCallbackKeep("networkChange", data);
        }
    };

    public WeexBaseInit(Application context) {
        this.mContext = context;
        nativePush = new NativePush(context);
    }

    /**
     * Only the field is swapped; once the watcher exists, the callback already added to it stays
     * subscribed, so this must run before the first checkNetworkInfo or init.
     */
    public void setNetworkCallback(ConnectInfoCallback networkCallback) {
        this.mNetworkCallback = networkCallback;
    }

    /**
     * The first call fetches the shared watcher for the application and subscribes the current
     * callback; every call then asks it to check, with isForce passed straight through.
     */
    public void checkNetworkInfo(boolean isForce) {
        Log.d(TAG, "checkNetworkInfo() called");
        if (sNetworkInfoWatcher == null) {
            sNetworkInfoWatcher = NetworkInfoWatcher.getInstance(mContext);
            sNetworkInfoWatcher.add(mNetworkCallback);
        }
        sNetworkInfoWatcher.checkNetworkInfo(isForce);
    }

    public void init() {
        Log.d(TAG, "init() called");
        // Debug logging and debuggable mode are forced off before any other engine setup.
        WXEnvironment.setApkDebugable(false);
        WXEnvironment.setOpenDebugLog(false);
        WXSDKEngine.addCustomOptions("appName", eeuiBase.appName);
        WXSDKEngine.addCustomOptions("appGroup", eeuiBase.appGroup);
        // Non-forced check; this call also creates the watcher and subscribes the callback if no
        // earlier checkNetworkInfo did.
        checkNetworkInfo(false);
        // Weex network requests go through the OkHttp-based adapter handed to eeui in this
        // builder.
        InitConfig.Builder builder = new InitConfig.Builder().setHttpAdapter(new OkHttpAdapter(mContext));
        // 初始化eeui必须执行此代码，现在执行
        eeui.init((Application) mContext.getApplicationContext(), builder);
        // All registrations share one try, so a WXException from any of them skips every
        // registration after it; the string names are what JS pages use to reach these modules and
        // components.
        try {
            WXSDKEngine.registerModule("BroadcastModule", BroadcastModule.class);
            WXSDKEngine.registerModule("weexSocketUdp", WeexSocketsUdp.class);
            WXSDKEngine.registerModule("weexSkyLink", WeexSkyLink.class);
            WXSDKEngine.registerModule("NavigationBarUtils", NavigationBarUtils.class);
            WXSDKEngine.registerModule("weexSetStatusBar", SetStatusBar.class);
            WXSDKEngine.registerModule("globalEvent", GlobalEventKeepModule.class);
            WXSDKEngine.registerModule("weexBasicInfo", BasicInfo.class);
            WXSDKEngine.registerModule("weexWriteData", WeexLogCollection.class);
            WXSDKEngine.registerModule("weexUpload", UploadLog.class);
            WXSDKEngine.registerModule("weexWiFiConnect", WifiConnect.class);
            WXSDKEngine.registerModule("weexAppUpdate", WXAppUpdate.class);
            WXSDKEngine.registerComponent("SkyWebView", WebViewComponent.class);
            WXSDKEngine.registerComponent("SkyWeexQRCode", GenerateQRCodeComponent.class);
            WXSDKEngine.registerModule("skyLocation", SkyLocation.class);
            WXSDKEngine.registerModule("WeexCallModule", CallPhoneModule.class);
            WXSDKEngine.registerModule("ClickSound", ClickSound.class);

            WXSDKEngine.registerModule("weexSsePush", SSEPush.class);
            WXSDKEngine.registerModule("SkyConsole", SkyConsole.class);
            WXSDKEngine.registerModule("SkyGlobal", SkyGlobal.class);

            WXSDKEngine.registerComponent("SkyWebView", WebViewComponent.class);
            WXSDKEngine.registerModule("DialogModule", DialogModule.class);
            WXSDKEngine.registerModule("DialogBModule", DialogBModule.class);
            WXSDKEngine.registerModule("DialogCModule", DialogCModule.class);
            WXSDKEngine.registerModule("DialogModuleNew", DialogModuleNew.class);
            WXSDKEngine.registerModule("DataBindManager", DataBindModule.class);
            WXSDKEngine.registerModule("WeexBaseUtils", WeexBaseUtils.class);

        } catch (WXException e) {
            e.printStackTrace();
        }
        // Kept in its own try so a BindingX failure neither stops nor is stopped by the module
        // registrations above.
        try {
            BindingX.register();
        } catch (WXException e) {
            e.printStackTrace();
        }

        // Plugins load only after eeui.init and the registrations above have run.
        WeexPluginContainer.loadAll(mContext);
        // Values handed to the JS service: the configured base URL and the persisted
        // SELSARIX_ACCOUNT entry.
        HashMap<String, Object> map = new HashMap<>();
        map.put("BASE_URL", eeuiBase.config.getBaseURL());
        map.put("SELSARIX_ACCOUNT", SkyGlobal.getPersistDataStatic(mContext, "SELSARIX_ACCOUNT"));
        // The JS service is registered last among the engine steps, with the map built just above.
        JSService.registerJSService(mContext, map);

        // Each time AccountManager runs this listener it re-reads the current account: a logged-in
        // account gets a push token fetched for it, while a null account deletes the token.
        AccountManager.getIntance(mContext).add(() -> {
            AccountInfo accountInfo = AccountManager.getIntance(mContext).getAccountInfo();
            if (accountInfo != null) {
                nativePush.getToken(accountInfo);
            } else {
                nativePush.deleteToken();
            }
        });

    }
}
