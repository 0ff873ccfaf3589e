/*
 * Starts the app's libraries in a fixed order during onCreate, then serves as the process-wide
 * Context and ViewModelStore owner. Account and user-info setup runs before the base class's
 * onCreate; the static instance and most libraries are set up after it. Screen-casting and remote
 * connections start only when the current process name equals the package name. The process name
 * is found by matching this process id in the running-process list. The static instance and the
 * view-model store both stay null until onCreate reaches their assignments.
 */
package com.selsarix.tvpi;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import com.selsarix.publib.PublibHelper;
import com.selsarix.publib.connect.RemoteManager;
import com.selsarix.publib.network.util.ToastUtils;
import com.selsarix.smartmall.data.mobile.http.MobileRequestService;
import com.selsarix.smartscreen.connect.SSConnectManager;
import com.selsarix.smartscreen.repository.utils.RepositoryKit;
import com.selsarix.tvpi.account.UserApi;
import com.selsarix.tvpi.module.login.UserInfoCenter;
import com.selsarix.tvpi.module.videocall.manager.VideoCallManager;
import com.example.sanyansdk.SanYanManager;
import com.share.ShareInterfaceImpl;
import com.share.ShareUtil;
import com.obbetia.aiot.client.account.AccountManager;
import com.obbetia.ble.BleModule;
import com.obbetia.filesystemmanager.FileSystemManager;
import com.obbetia.vhome.VhomeApplication;
import com.taobao.weex.WXSDKEngine;
import com.vivo.push.R;

import selsarix.weex.plugin.permissions.modules.PermissionsModule;

import eeui.android.selsarixOpenURL.SelsarixOpenURLModule;

import java.util.Iterator;
import java.util.List;

public class MyApplication extends VhomeApplication implements ViewModelStoreOwner {
    private static final String TAG = "MyApplication";

    private static final String APP_KEY = "YOUR_APP_KEY";
    private static final String APP_TOKEN = "YOUR_APP_TOKEN";
    private static MyApplication sApp;
    public static final String APPID_WECHAT = "YOUR_WECHAT_APP_ID";
    public static final String APPID_QQ = "YOUR_QQ_APP_ID";

    public static final String APPKEY_WECHAT = "YOUR_WECHAT_APP_KEY";
    public static final String APPKEY_QQ = "YOUR_QQ_APP_KEY";



    @Override
    public void onCreate() {
        // These three calls run before super.onCreate(), so they are already set when the
        // VhomeApplication onCreate runs; moving them below it changes what that method can see.
        RepositoryKit.setContext(this);
        UserInfoCenter.getInstance().init(this);
        // 用户信息Api
        AccountManager.getIntance(getApplicationContext()).setAccountImp(new UserApi(this));

        super.onCreate();
        // getContext() returns null until this assignment, including while super.onCreate() is
        // running.
        sApp = this;

        PublibHelper.init(this);
        SanYanManager.getInstance().init(getApplicationContext());
        ShareUtil.getInstance().setShareInterface(new ShareInterfaceImpl());

        //设定投屏的进程名必须和包名一样

        String processName = getProcessName(this, android.os.Process.myPid());
        Log.d(TAG, "onCreate: processName: " + processName);
        // A null name skips the connection setup, just as a secondary process does; it comes back
        // when the running-process list is null or has no entry for this pid.
        if (processName != null) {
            boolean hsService = processName.equals(getApplicationContext().getPackageName());
            if (hsService) {
                SSConnectManager.getInstance().init(this);
                RemoteManager.getInstance().init(this);
            }
        }

        mAppViewModelStore = new ViewModelStore();

        MobileRequestService.init(this);

        // A failed module registration is only printed, so the BLE, file-system and later modules
        // still start.
        try {
            WXSDKEngine.registerModule("permissions", PermissionsModule.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        BleModule.init(this);
        FileSystemManager.init();

        SelsarixOpenURLModule.init(this);
        AppModule.init(this);
        VideoCallManager.getInstance().init(this);
    }

    public static Context getContext() {
        return sApp;
    }

    /**
     * Walks the running processes until an entry's pid matches. For example, pid 1234 checked
     * against entries with pids 1000 and 1234 returns the second entry's name. Returns null when
     * the list is null or no entry matches.
     */
    public String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        } else {
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = runningApps.iterator();

            ActivityManager.RunningAppProcessInfo procInfo;
            // hasNext is checked before each next(), so an empty list returns null without reading
            // any entry.
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                procInfo = iterator.next();
            } while(procInfo.pid != pid);

            return procInfo.processName;
        }
    }

    /**
     * On API 23 and later, where drawing over other apps needs the user's grant, shows a long
     * global toast if that grant is missing; on older versions it does nothing.
     */
    private void checkOverLayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getApplicationContext())) {
                Log.d(TAG, "checkOverLayPermission: ....");
                ToastUtils.getInstance().showGlobalLong(getResources().getString(R.string.app_name) + " 需要权限以使用语音悬浮窗");
            }
        }
    }

    //应用级的ViewModelStore
    private ViewModelStore mAppViewModelStore;

    /**
     * Returns the one application-wide store created in onCreate, so view models obtained through
     * this owner are kept until the store is cleared, which nothing here does; returns null before
     * onCreate assigns it.
     */
    @Override
    public ViewModelStore getViewModelStore() {
        return mAppViewModelStore;
    }

}
