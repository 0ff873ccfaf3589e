/*
 * Implements the ISystem platform layer on a stock Android build. Its working members read and
 * write system properties, resolve the default home activity, inject key events on ThreadPool's
 * cached pool, hand screenshots to ScreenShotUtil, read and set the Bluetooth adapter's local
 * name, open Settings screens and reboot the device. All of them go through the one application
 * Context captured at construction. Bluetooth name changes reach callers through a receiver that
 * forwards to whichever single listener was set last. The filter field records whether that
 * receiver is registered, and setDeviceNameListener uses it to decide between registering,
 * replacing and unregistering.
 */
package veldatia.sal.impl.aosp.system;

import android.app.Instrumentation;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.PowerManager;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;

import veldatia.sal.impl.aosp.system.utils.ScreenShotUtil;
import veldatia.sal.impl.aosp.system.utils.ThreadPool;
import veldatia.sal.system.ICopyFileListener;
import veldatia.sal.system.IScreenshotListener;
import veldatia.sal.system.ISystem;
import veldatia.utils.SalUtils;

public class SystemImpl implements ISystem {
    private static final String TAG = "SAL-Aosp-system";

    /**
     * Application context captured once and used for package lookups, activity launches, system
     * services and receiver registration.
     */
    private Context context;

    public SystemImpl(Context context) {
        // Stores the application context rather than the given one, so a passed Activity is not
        // kept alive and the receiver registered later is tied to the process-wide context.
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean clearStack() {
        return false;
    }

    @Override
    public boolean copyFile(String srcPath, String destPath, ICopyFileListener listener) {
        return false;
    }

    @Override
    public boolean deleteFile(String path) {
        return false;
    }

    @Override
    public int exeCommand(String commond) {
        return -1;
    }

    @Override
    public long getAppVersionCode() {
        return 0;
    }

    @Override
    public int getBrightness() {
        return -1;
    }

    @Override
    public boolean getChildDistanceRemindStatus() {
        return false;
    }

    @Override
    public boolean getNewEyeProtectMode() {
        return false;
    }

    @Override
    public boolean getSportMode() {
        return false;
    }

    @Override
    public int getStandbyAIState() {
        return 0;
    }

    @Override
    public int getStreamType() {
        return -1;
    }

    @Override
    public String getSystemSessionId() {
        return "";
    }

    @Override
    public void invokeSelsaRixKey(int keyCode) {

    }

    @Override
    public boolean isBootStartHomePage() {
        return false;
    }

    @Override
    public boolean isSingleKeyEnable() {
        return false;
    }

    @Override
    public boolean isSupportDistanceRemind() {
        return false;
    }

    @Override
    public boolean isSupportLaunchAirplay() {
        return false;
    }

    @Override
    public boolean isSupportLaunchLocalMedia() {
        return false;
    }

    @Override
    public boolean isSupportLaunchTaskManager() {
        return false;
    }

    @Override
    public boolean isSupportNewEyeProtect() {
        return false;
    }

    @Override
    public boolean isSupportOneKeyDirect() {
        return false;
    }

    @Override
    public boolean isSupportSetAudioOnlyMode() {
        return false;
    }

    @Override
    public boolean isSupportSportMode() {
        return false;
    }

    @Override
    public boolean isSupportTvPie() {
        return false;
    }

    @Override
    public boolean isSupportTvmanager() {
        return false;
    }

    @Override
    public void killCurrentRunningPackage(Context context, String pkg) {

    }

    @Override
    public void launchAirplay() {

    }

    @Override
    public boolean launchLocalMedia() {
        return false;
    }

    @Override
    public boolean launchTaskManager() {
        return false;
    }

    @Override
    public boolean powerOffPageFinish() {
        return false;
    }

    @Override
    public void regPowerTimeEvent(int time) {

    }

    @Override
    public void registerKeepAliveServiceByAction(String action, String serviceName, int keepAliveTimeSec) {

    }

    @Override
    public void registerKeepAliveServiceByAction(String action, String serviceName, boolean isSystemApp) {

    }

    @Override
    public void setAIScreenMode(boolean state) {

    }

    @Override
    public void setAudioOnlyMode(boolean state) {

    }

    @Override
    public void setBootSourceHome(boolean state) {

    }

    @Override
    public void setBrightness(int value) {

    }

    @Override
    public void setChildDistanceRemind(boolean state) {

    }

    @Override
    public boolean setContentSceneMode(int sceneMode) {
        return false;
    }

    @Override
    public void setNewEyeProtectMode(boolean state) {

    }

    @Override
    public boolean setSportMode(boolean b) {
        return false;
    }

    @Override
    public void setVoiceLogoControl(int voiceType, int logoState) {

    }

    @Override
    public boolean toStandby() {
        return false;
    }

    @Override
    public void unRegPowerTimeEvent(int time) {

    }

    @Override
    public void unRegisterKeepAliveServiceByAction(String action) {

    }

    @Override
    public String getProperty(String key, String defaultValue) {
        // SystemProperties returns defaultValue when the key is unset. The typed getters below
        // also fall back to it when the stored text does not parse as that type.
        return SystemProperties.get(key, defaultValue);
    }

    @Override
    public void setProperty(String key, String value) {
        SystemProperties.set(key, value);
    }

    @Override
    public boolean getPropertyBoolean(String key, boolean defaultValue) {
        return SystemProperties.getBoolean(key, defaultValue);
    }

    @Override
    public int getPropertyInt(String key, int defaultValue) {
        return SystemProperties.getInt(key, defaultValue);
    }

    @Override
    public long getPropertyLong(String key, long defaultValue) {
        return SystemProperties.getLong(key, defaultValue);
    }

    @Override
    public ComponentName getHomePackageName() {
        Log.i(TAG, " getLauncherComponentName : ");
        ComponentName comp = null;
        // Resolves the activity that a MAIN intent with the HOME category would start, which is
        // the current launcher.
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        // With flags 0 the chosen default is returned. If no default launcher is set, the match
        // can be the framework's chooser, whose package is android.
        ResolveInfo info = context.getPackageManager().resolveActivity(homeIntent, 0);
        if (info != null) {
            if (info.activityInfo == null) {
                return null;
            }
            // A match in the android package is the chooser rather than a real launcher, so it is
            // reported as null, the same as no match at all.
            if (info.activityInfo.packageName.equals("android")) {
                return null;
            }
            comp = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        return comp;
    }

    @Override
    public void screenShot(int width, int height, IScreenshotListener listener) {
        ScreenShotUtil.screenShot(context, width, height, listener);
    }

    @Override
    public String getActiveId() {
        // The active id lives in a persistent property. TextUtils.isEmpty treats both null and
        // empty as absent, and either case gives an empty string.
        String id = SystemProperties.get("persist.sys.active_id");
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        return "";
    }

    @Override
    public void invokeKey(final int keyCode) {

        // sendKeyDownUpSync waits until the down and up events have been handled, so it runs on
        // the cached pool instead of the caller's thread. invokeKey therefore returns before the
        // key is delivered.
        ThreadPool.getInstance().run(new Runnable() {
            @Override
            public void run() {
                // A plain Instrumentation is enough to inject keys, but injecting into other apps
                // needs the INJECT_EVENTS permission.
                Instrumentation inst = new Instrumentation();
                inst.sendKeyDownUpSync(keyCode);
                Log.e(TAG, "invokeKey keyCode: " + keyCode);
            }
        });
    }

    @Override
    public String getDeviceName() {
        // The device name here is the Bluetooth adapter's local name, not a system property.
        String name = BluetoothAdapter.getDefaultAdapter().getName();
        return name;
    }

    @Override
    public void setDeviceName(String name) {
        BluetoothAdapter.getDefaultAdapter().setName(name);
    }

    /**
     * Only one listener is held, and each call to setDeviceNameListener replaces it.
     */
    private SystemDeviceNameListener mDeviceNameChangedListener;

    /**
     * On each ACTION_LOCAL_NAME_CHANGED broadcast this reads the current name back from the
     * adapter and forwards it. The null check covers broadcasts that arrive after the listener was
     * cleared.
     */
    private BroadcastReceiver mDeviceNameChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_LOCAL_NAME_CHANGED.equals(intent.getAction())) {
                String name = BluetoothAdapter.getDefaultAdapter().getName();
                if (mDeviceNameChangedListener != null) {
                    mDeviceNameChangedListener.onDeviceNameChanged(name);
                }
            }
        }
    };

    /**
     * Non-null exactly while the receiver is registered, so setDeviceNameListener uses it as the
     * registration flag.
     */
    private IntentFilter mDeviceChangedFilter;

    /**
     * The listener is replaced on every call. The receiver is registered once and stays registered
     * until a later call passes a null listener.
     */
    @Override
    public void setDeviceNameListener(SystemDeviceNameListener listener) {
        this.mDeviceNameChangedListener = listener;
        // On the first call, or the first call after unregistering, the receiver is registered
        // even when the listener passed is null.
        if (mDeviceChangedFilter == null) {
            mDeviceChangedFilter = new IntentFilter();
            mDeviceChangedFilter.addAction(BluetoothAdapter.ACTION_LOCAL_NAME_CHANGED);
            // 注册广播接收者，监听蓝牙设备名变化
            context.registerReceiver(mDeviceNameChangedReceiver, mDeviceChangedFilter);
        } else if (listener == null) {
            // Clearing the filter lets a later call register the receiver again. A non-null
            // listener passed while the receiver is registered only swaps the reference.
            context.unregisterReceiver(mDeviceNameChangedReceiver);
            mDeviceChangedFilter = null;
        }
    }

    @Override
    public void launchAboutNative() {
        Intent intent = new Intent();
        intent.setAction("android.settings.DEVICE_INFO_SETTINGS");
        // FLAG_ACTIVITY_NEW_TASK is required because startActivity is called on the application
        // context, not on an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context != null) {
            context.startActivity(intent);
        }
    }

    @Override
    public boolean isSupportLaunchAboutNative() {
        // Support is judged only by whether com.android.settings is installed, as
        // SalUtils.checkAppInstalled reports. The same check backs isSupportLaunchUsuallySetting.
        return SalUtils.checkAppInstalled(context, "com.android.settings");
    }

    @Override
    public void launchUsuallySetting() {
        Intent intent = new Intent();
        // Opens the main Settings screen instead of the device info page.
        intent.setAction("android.settings.SETTINGS");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context != null) {
            context.startActivity(intent);
        }
    }

    @Override
    public boolean isSupportLaunchUsuallySetting() {
        return SalUtils.checkAppInstalled(context, "com.android.settings");
    }

    @Override
    public void reboot() {
        // PowerManager.reboot needs the REBOOT permission and does not return when the reboot goes
        // ahead.
        PowerManager pManager = (PowerManager) context.getSystemService(context.POWER_SERVICE);
        pManager.reboot("");
    }
}
