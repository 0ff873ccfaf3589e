/*
 * Base Application that loads MultiDex. In the main process only, it builds and runs WeexBaseInit,
 * rechecks the network whenever any activity resumes, and registers with the push service that
 * matches the device manufacturer. Secondary processes return right after super.onCreate, so
 * mWeexBaseInit stays null there. The process-name helpers find the main process by matching this
 * pid against the running-process list.
 */
package com.obbetia.weexbase;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.meizu.cloud.pushsdk.PushManager;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class WeexBaseApp extends Application {
    private static final String TAG = "WeexBaseApp";

    //设置小米push相关的appid和appkey
    public static final String XIAOMI_APPID = "YOUR_XIAOMI_APP_ID";
    public static final String XIAOMI_APP_KEY = "YOUR_XIAOMI_APP_KEY";

    public static String OPPO_APPID = "YOUR_OPPO_APP_ID";
    public static String OPPO_KEY = "YOUR_OPPO_APP_KEY";
    public static String OPPO_SECRET = "YOUR_OPPO_APP_SECRET";

    public static String MEIZU_APPID = "YOUR_MEIZU_APP_ID";
    public static String MEIZU_KEY = "YOUR_MEIZU_APP_KEY";

    /**
     * Set only in the main process by onCreate and null elsewhere, so checkNetworkInfo must only
     * be called in the main process.
     */
    public WeexBaseInit mWeexBaseInit;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, before onCreate, so classes in secondary dex files can
        // be loaded by the time any other code runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Subclasses call this onCreate from every process; only the main process, whose name
        // equals the package name, goes on to init and push setup.
        if (!getApplicationContext().getPackageName().equals(getCurrentProcessName())) {
            Log.d(TAG, "onCreate() called not main process return");
            return;
        }

        mWeexBaseInit = new WeexBaseInit((Application) getApplicationContext());
        mWeexBaseInit.init();

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.d(TAG, "onActivityResumed() called with: activity = [" + activity + "] checkNetworkInfo");
                // Passes true on every resume of any activity, while the public checkNetworkInfo
                // passes false.
                mWeexBaseInit.checkNetworkInfo(true);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

        // Matching is on Build.MANUFACTURER, ignoring case; an empty value or any other
        // manufacturer registers no push service.
        if (!TextUtils.isEmpty(Build.MANUFACTURER)) {
            String push_init = Build.MANUFACTURER;
            Log.e(TAG, "push_init==" + push_init);
            if (push_init.equalsIgnoreCase("xiaomi")) {
                //小米注册推送
                if (shouldInit()) {
                    // shouldInit repeats the main-process check directly against the pid, guarding
                    // this registration.
                    MiPushClient.registerPush(this, XIAOMI_APPID, XIAOMI_APP_KEY);
                }

                // Routes the push SDK's log output to Logcat under this class's tag; setTag is
                // ignored, so every line uses TAG.
                Logger.setLogger(this, new LoggerInterface() {

                    @Override
                    public void setTag(String tag) {
                        // ignore
                    }

                    @Override
                    public void log(String content, Throwable t) {
                        Log.d(TAG, content, t);
                    }

                    @Override
                    public void log(String content) {
                        Log.d(TAG, content);
                    }
                });
            } else if (push_init.equalsIgnoreCase("vivo")) {
                //vivo注册推送
                PushClient.getInstance(this).initialize();
                PushClient.getInstance(this).turnOnPush(new IPushActionListener() {
                    @Override
                    public void onStateChanged(int state) {
                        // State 0 is logged as success, and any other value as a failure with that
                        // state.
                        if (state != 0) {
                            Log.e(TAG, "打开push异常[" + state + "]");
                        } else {
                            Log.e(TAG, "打开push成功[" + state + "]");
                        }
                    }
                });
            } else if (push_init.equalsIgnoreCase("oppo")) {
                try {
                    // Init, register and the notification permission request share one try, so a
                    // throw at any step skips the later ones and is only printed.
                    HeytapPushManager.init(this, true);
                    HeytapPushManager.register(this, OPPO_KEY, OPPO_SECRET, mPushCallback);
                    HeytapPushManager.requestNotificationPermission();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (push_init.equalsIgnoreCase("meizu")) {
                PushManager.register(this, MEIZU_APPID, MEIZU_KEY);
            }
        }
    }

    /**
     * Returns the name of the last running process with this pid, or an empty string when none
     * matches, which then fails the package-name check in onCreate.
     */
    public String getCurrentProcessName() {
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

    public void checkNetworkInfo() {
        mWeexBaseInit.checkNetworkInfo(false);
    }

    /**
     * Results from the push registration above are only logged. Code 0 is treated as success, and
     * the two status callbacks also need status 0.
     */
    private ICallBackResultService mPushCallback = new ICallBackResultService() {
        @Override
        public void onRegister(int code, String msg) {
            if (code == 0) {
                Log.e("注册成功", "registerId:" + msg);
            } else {
                Log.e("注册失败", "code=" + code + ",msg=" + msg);
            }
        }

        @Override
        public void onUnRegister(int code) {
            if (code == 0) {
                Log.e("注销成功", "code=" + code);
            } else {
                Log.e("注销失败", "code=" + code);
            }
        }

        @Override
        public void onGetPushStatus(int code, int status) {
            if (code == 0 && status == 0) {
                Log.e("Push状态正常", "code=" + code + ",status=" + status);
            } else {
                Log.e("Push状态错误", "code=" + code + ",status=" + status);
            }
        }

        @Override
        public void onGetNotificationStatus(int code, int status) {
            if (code == 0 && status == 0) {
                Log.e("通知状态正常", "code=" + code + ",status=" + status);
            } else {
                Log.e("通知状态错误", "code=" + code + ",status=" + status);
            }
        }

        @Override
        public void onSetPushTime(int code, String s) {
            Log.e("SetPushTime", "code=" + code + ",result:" + s);
        }
    };

    /**
     * True only when the process with this pid has exactly the package name; for a process named
     * package:aiotlib the names differ and it returns false.
     */
    public boolean shouldInit() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
