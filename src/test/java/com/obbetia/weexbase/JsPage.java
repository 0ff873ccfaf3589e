package com.obbetia.weexbase;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.core.content.FileProvider;

import app.jaltero.framework.extend.base.GlobalEventKeepModule;
import app.jaltero.framework.ui.eeui_2;

import com.alibaba.weex.commons.AbsWeexActivity;
import com.obbetia.smartsystem.vhome.WXPageActivity;
import com.obbetia.weexbase.comm.OkHttpAdapter;
import com.obbetia.weexbase.components.GenerateQRCodeComponent;
import com.obbetia.weexbase.components.WebViewComponent;
import com.obbetia.weexbase.module.BasicInfo;
import com.obbetia.weexbase.module.BroadcastModule;
import com.obbetia.weexbase.module.CallPhoneModule;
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
import com.obbetia.weexbase.module.skylink.WeexSkyLink;
import com.obbetia.weexbase.module.socket.WeexSocketsUdp;
import com.obbetia.weexbase.module.ssePush.SSEPush;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Runs the app's Weex modules as JS does: registered by the app's set-up, used from an open page. */
public final class JsPage {
    private JsPage() {
    }

    /** The Weex set-up the application runs. */
    public static Application setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // FileProvider keeps its roots for the process; each test has a storage folder of its own.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        eeui_2.init(app, new InitConfig.Builder().setHttpAdapter(new OkHttpAdapter(app)));
        WXSDKEngine.registerModule("BroadcastModule", BroadcastModule.class);
        WXSDKEngine.registerModule("weexSocketUdp", WeexSocketsUdp.class);
        WXSDKEngine.registerModule("weexSkyLink", WeexSkyLink.class);
        WXSDKEngine.registerModule("NavigationBarUtils", NavigationBarUtils.class);
        WXSDKEngine.registerModule("weexSetStatusBar", SetStatusBar.class);
        WXSDKEngine.registerModule("globalEvent", GlobalEventKeepModule.class);
        WXSDKEngine.registerModule("weexBasicInfo", BasicInfo.class);
        WXSDKEngine.registerModule("weexWriteData", WeexLogCollection.class);
        WXSDKEngine.registerModule("weexUpload", UploadLog.class);
        WXSDKEngine.registerModule("weexAppUpdate", WXAppUpdate.class);
        WXSDKEngine.registerComponent("SkyWebView", WebViewComponent.class);
        WXSDKEngine.registerComponent("SkyWeexQRCode", GenerateQRCodeComponent.class);
        WXSDKEngine.registerModule("skyLocation", SkyLocation.class);
        WXSDKEngine.registerModule("WeexCallModule", CallPhoneModule.class);
        WXSDKEngine.registerModule("ClickSound", ClickSound.class);
        WXSDKEngine.registerModule("weexSsePush", SSEPush.class);
        WXSDKEngine.registerModule("SkyConsole", SkyConsole.class);
        WXSDKEngine.registerModule("SkyGlobal", SkyGlobal.class);
        WXSDKEngine.registerModule("DialogModule", DialogModule.class);
        WXSDKEngine.registerModule("DialogBModule", DialogBModule.class);
        WXSDKEngine.registerModule("DialogCModule", DialogCModule.class);
        WXSDKEngine.registerModule("DialogModuleNew", DialogModuleNew.class);
        WXSDKEngine.registerModule("WeexBaseUtils", WeexBaseUtils.class);
        return app;
    }

    /** The app's Weex page on screen; its instance hands out modules as JS gets them. */
    public static WXSDKInstance open() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("file://assets/vhome/Index.js"));
        Robolectric.buildActivity(WXPageActivity.class, intent).setup();
        return AbsWeexActivity.sInstances.get(AbsWeexActivity.sInstances.size() - 1).get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A JS function handed to a module: keeps what the module sends, in order. */
    public static class Callback implements JSCallback {
        private final BlockingQueue<Object[]> mReceived = new LinkedBlockingQueue<>();

        @Override
        public void invoke(Object data) {
            mReceived.add(new Object[]{data});
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            mReceived.add(new Object[]{data});
        }

        /** The next thing sent, waiting for it a few seconds (the main looper runs meanwhile). */
        public Object next() throws InterruptedException {
            for (int i = 0; i < 100; i++) {
                idle();
                Object[] data = mReceived.poll(50, TimeUnit.MILLISECONDS);
                if (data != null) {
                    return data[0];
                }
            }
            assertNotNull("nothing sent to JS", null);
            return null;
        }

        @SuppressWarnings("unchecked")
        public Map<String, Object> nextMap() throws InterruptedException {
            return (Map<String, Object>) next();
        }

        public boolean isEmpty() {
            idle();
            return mReceived.isEmpty();
        }
    }
}
