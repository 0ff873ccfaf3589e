package veldatia.sal.impl.ccos.system;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;

import com.obbetia.api.SystemManagerApi;
import com.obbetia.framework.data.Mode;
import com.obbetia.framework.utils.internel.SystemUtil;
import com.obbetia.framework.virtualinput.ObbetiaKeyMap;
import com.elraro.system.api.TCHotelApi;
import com.elraro.system.api.TCSystemApi;
import com.elraro.system.api.TCSystemService;
import com.elraro.system.api.VirtualInputApi;
import com.elraro.system.callback.ScreenShotCallback;
import com.elraro.system.data.PowerTimeEvent;
import com.elraro.system.data.SkyScreenshotRetData;
import com.elraro.system.define.TCSystemConfigDefs;
import com.elraro.system.utils.ApiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import veldatia.sal.impl.ccos.CCOS;
import veldatia.sal.impl.ccos.platform.PlatformInfoUtils;
import veldatia.sal.impl.ccos.utils.ShortcutParseXmlHelper;
import veldatia.sal.impl.ccos.utils.SystemManagerApiUtils;
import veldatia.sal.system.BaseSystem;
import veldatia.sal.system.ICopyFileListener;
import veldatia.sal.system.IScreenshotListener;
import veldatia.sal.system.ISystem;
import veldatia.utils.SalUtils;

public class SystemImpl extends BaseSystem {
    private static final String TAG = "SAL-Ccos-System";
    private Context context;

    private static List<ISystem.SystemDeviceNameListener> mDeviceListenerList = new ArrayList<>();

    private SystemManagerApi mSystemManagerApi;
    private IntentFilter deviceChangeIntentFilter;
    private final String ACTION_DEVICE_NAME_CHANGED = "sky.intent.action.TV_NAME_CHANGED";
    private final String ACTION_DEVICE_NAME_CHANGED_TV = "TVNAME_CHANGE";
    private TCSystemApi oldSystemApi;

    public SystemImpl(Context context) {
        this.context = context.getApplicationContext();

        if (ApiUtil.isNewPlatform()) {
            mVirtualInput = new VirtualInputApi(context);
        }
        mSystemManagerApi = SystemManagerApiUtils.getInstance(this.context);

        try {
            oldSystemApi = new TCSystemApi(context);
        } catch (Exception e) {
            Log.e(TAG, "init TCSystemApi error : " + e.toString());
        }

        initKeyMap();
    }

    @Override
    public ComponentName getHomePackageName() {
        Log.i(TAG," getLauncherComponentName : ");
        String pkgName = SystemProperties.get("persist.service.homepage.pkg");
        String clsName = SystemProperties.get("persist.service.homepage.cls");

        if (!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(clsName)) {
            return new ComponentName(pkgName, clsName);
        } else {
            Intent launchForHome = new Intent(Intent.ACTION_MAIN);
            launchForHome.addCategory(Intent.CATEGORY_HOME);
            ResolveInfo home = context.getPackageManager()
                    .resolveActivity(launchForHome, 0);
            if (home != null) {
                if (home.activityInfo == null) {
                    return null;
                }

                if (home.activityInfo.packageName.equals("android")) {
                    return null;
                }
                ComponentName cls = new ComponentName(home.activityInfo.packageName,
                        home.activityInfo.name);
                return cls;
            }
        }
        return null;
    }

    @Override
    public void screenShot(int width, int height, IScreenshotListener listener) {
        Log.i(TAG, "SystemImpl screenShot  start ");
        if (CCOS.getVersion().getMajor() <= 4) {
            SysCompat.screenShot4(width, height, listener);
        } else {
            TCSystemService.getInstance(context)
                    .getScreenshotWithUI(width, height, new ScreenShotCallback() {
                        @Override
                        public void onScreenShotCallback(SkyScreenshotRetData ret) {
                            Log.i(TAG, "SystemImpl screenShot  (listener != null): " + (listener != null));
                            if (listener != null) {
                                if (ret != null && (
                                        (ret.getEvent() == TCSystemConfigDefs.ScreenshotEvent.EVENT_SCREENSHOT_SUCC) ||
                                                ret.getEvent() == TCSystemConfigDefs.ScreenshotEvent.EVENT_SCREENSHOT_SUCC_BUT_NOT_SUPPORT_CUSTOM_SIZE)) {
                                    listener.onScreenshotSuccess(ret.getPath(), ret.getWidth(), ret.getHeight());
                                } else {
                                    listener.onScreenshotFailed(-1,
                                            ret != null ? ret.getEvent().name() : "failed");
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public String getDeviceName() {
        try {
            return TCSystemService.getInstance(context).getTVName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void setDeviceName(String deviceName) {
        TCSystemService.getInstance(context).setTVName(deviceName);
    }

    @Override
    public void setDeviceNameListener(SystemDeviceNameListener listener) {
        try {
            if (listener != null) {
                mDeviceListenerList.add(listener);
                if (deviceChangeIntentFilter == null) {
                    deviceChangeIntentFilter = new IntentFilter(ACTION_DEVICE_NAME_CHANGED);
                    deviceChangeIntentFilter.addAction(ACTION_DEVICE_NAME_CHANGED_TV);
                }
                context.registerReceiver(deviceNameReceiver, deviceChangeIntentFilter);
            } else {
                context.unregisterReceiver(deviceNameReceiver);
            }
        } catch (Exception e) { }
    }

    private BroadcastReceiver deviceNameReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent == null ? "" : intent.getAction();
            if (ACTION_DEVICE_NAME_CHANGED.equals(action)) {
                String deviceName = intent.getStringExtra("tvName");
                if (mDeviceListenerList != null) {
                    for (SystemDeviceNameListener listener : mDeviceListenerList) {
                        listener.onDeviceNameChanged(deviceName);
                    }
                }
            } else if (ACTION_DEVICE_NAME_CHANGED_TV.equals(action)) {
                String deviceName = intent.getStringExtra("tvname");
                for (SystemDeviceNameListener listener : mDeviceListenerList) {
                    listener.onDeviceNameChanged(deviceName);
                }
            }
        }
    };


    @Override
    public boolean toStandby() {
        TCSystemService.getInstance(context).startStandby();
        return false;
    }

    @Override
    public boolean powerOffPageFinish() {
        TCSystemService.getInstance(context).adServiceSetStandby();
        return false;
    }

    @Override
    public boolean clearStack() {
        return false;
    }


    @Override
    public void setAIScreenMode(boolean enable) {
        TCSystemService.getInstance(context).setAIScreenMode(enable);
    }

    @Override
    public void setVoiceLogoControl(int type, int action) {
        mSystemManagerApi.setVoiceLogoControl(type, action);
    }

    @Override
    public boolean copyFile(String srcPath, String destPath, ICopyFileListener listener) {
        return false;
    }

    @Override
    public boolean deleteFile(String pathname) {
        return false;
    }

    @Override
    public void setAudioOnlyMode(boolean enable) {
        if (CCOS.getVersion().getVersionCode() >= 610170922) {
            TCSystemService.getInstance(context).setAudioOnlyMode(enable);
        } else {
            Intent intent = new Intent("android.settings.SOUND_SETTINGS.AudioOnly");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setBrightness(int brightness) {
        mSystemManagerApi.setBacklight(brightness);
    }

    @Override
    public int getBrightness() {
        return mSystemManagerApi.getBacklight();
    }

    @Override
    public void regPowerTimeEvent(int time) {
        HashMap<String, String> params = new HashMap<>();
        params.put("eventName", "PowerOffAdEvent");
        PowerTimeEvent ad = new PowerTimeEvent(
                "regPowerOffAdEvent",
                2,
                false,
                "com.elraro.ad",
                time,
                1,
                "com.elraro.ad.poweroff",
                params);
        TCSystemService.getInstance(context).regPowerTimeEvent(ad);
    }

    @Override
    public void unRegPowerTimeEvent(int time) {
        HashMap<String, String> params = new HashMap<>();
        params.put("eventName", "PowerOffAdEvent");
        PowerTimeEvent ad = new PowerTimeEvent(
                "regPowerOffAdEvent",
                2,
                false,
                "com.elraro.ad",
                time,
                1,
                "com.elraro.ad.poweroff",
                params);
        TCSystemService.getInstance(context).unRegPowerTimeEvent(ad);
    }

    @Override
    public long getAppVersionCode() {
        return 0;
    }

    @Override
    public int getStreamType() {
        return mSystemManagerApi.getStreamType();
    }

    @Override
    public boolean isBootStartHomePage() {
        return oldSystemApi.getBootOptionIsHomePage();
    }

    @Override
    public int exeCommand(String command) {
        Log.i(TAG,"exec command : " + command);
        try {
            // 执行命令
            Process process = Runtime.getRuntime().exec(command);
            StreamGobbler gobbler = new StreamGobbler(process);
            gobbler.setDelaySecond(5);
            int result = gobbler.start();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    private SparseArray<ObbetiaKeyMap.ObbetiaKey> keyMap;

    private void initKeyMap() {
        keyMap = new SparseArray<>();
        keyMap.put(KeyEvent.KEYCODE_DPAD_UP, ObbetiaKeyMap.ObbetiaKey.SKY_KEY_UP);
        keyMap.put(KeyEvent.KEYCODE_DPAD_DOWN, ObbetiaKeyMap.ObbetiaKey.SKY_KEY_DOWN);
        keyMap.put(KeyEvent.KEYCODE_DPAD_LEFT, ObbetiaKeyMap.ObbetiaKey.SKY_KEY_LEFT);
        keyMap.put(KeyEvent.KEYCODE_DPAD_RIGHT, ObbetiaKeyMap.ObbetiaKey.SKY_KEY_RIGHT);
        keyMap.put(KeyEvent.KEYCODE_DPAD_CENTER, ObbetiaKeyMap.ObbetiaKey.SKY_KEY_CENTER);
        keyMap.put(KeyEvent.KEYCODE_BACK, ObbetiaKeyMap.ObbetiaKey.SKY_KEY_BACK);
        keyMap.put(KeyEvent.KEYCODE_TV_INPUT, ObbetiaKeyMap.ObbetiaKey.SKY_KEY_TV_INPUT);
        keyMap.put(KeyEvent.KEYCODE_VOLUME_DOWN, ObbetiaKeyMap.ObbetiaKey.SKY_KEY_VOLUME_DOWN);
        keyMap.put(KeyEvent.KEYCODE_VOLUME_UP, ObbetiaKeyMap.ObbetiaKey.SKY_KEY_VOLUME_UP);
        keyMap.put(KeyEvent.KEYCODE_VOLUME_MUTE, ObbetiaKeyMap.ObbetiaKey.SKY_KEY_VOLUME_MUTE);
        keyMap.put(KeyEvent.KEYCODE_0, ObbetiaKeyMap.ObbetiaKey.SKY_KEY_0);
        keyMap.put(KeyEvent.KEYCODE_1, ObbetiaKeyMap.ObbetiaKey.SKY_KEY_1);
        keyMap.put(KeyEvent.KEYCODE_2, ObbetiaKeyMap.ObbetiaKey.SKY_KEY_2);
        keyMap.put(KeyEvent.KEYCODE_3, ObbetiaKeyMap.ObbetiaKey.SKY_KEY_3);
        keyMap.put(KeyEvent.KEYCODE_4, ObbetiaKeyMap.ObbetiaKey.SKY_KEY_4);
        keyMap.put(KeyEvent.KEYCODE_5, ObbetiaKeyMap.ObbetiaKey.SKY_KEY_5);
        keyMap.put(KeyEvent.KEYCODE_6, ObbetiaKeyMap.ObbetiaKey.SKY_KEY_6);
        keyMap.put(KeyEvent.KEYCODE_7, ObbetiaKeyMap.ObbetiaKey.SKY_KEY_7);
        keyMap.put(KeyEvent.KEYCODE_8, ObbetiaKeyMap.ObbetiaKey.SKY_KEY_8);
        keyMap.put(KeyEvent.KEYCODE_9, ObbetiaKeyMap.ObbetiaKey.SKY_KEY_9);
        keyMap.put(KeyEvent.KEYCODE_MENU, ObbetiaKeyMap.ObbetiaKey.SKY_KEY_MENU);
        keyMap.put(KeyEvent.KEYCODE_HOME, ObbetiaKeyMap.ObbetiaKey.SKY_KEY_HOME);
        keyMap.put(KeyEvent.KEYCODE_POWER, ObbetiaKeyMap.ObbetiaKey.SKY_KEY_POWER);
        keyMap.put(KeyEvent.KEYCODE_CHANNEL_UP, ObbetiaKeyMap.ObbetiaKey.SKY_KEY_CHANNEL_UP);
        keyMap.put(KeyEvent.KEYCODE_CHANNEL_DOWN, ObbetiaKeyMap.ObbetiaKey.SKY_KEY_CHANNEL_DOWN);
    }

    @Override
    public String getSystemSessionId() {
        try {
            return TCSystemService.getInstance(context).getSystemSessionId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String getActiveId() {
        String sw_active_id = SystemProperties.get("persist.sys.active_id");
        if (!TextUtils.isEmpty(sw_active_id)) {
            return sw_active_id;
        }
        try {
            return TCSystemService.getInstance(context).getActiveId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private VirtualInputApi mVirtualInput;

    @Override
    public boolean isSingleKeyEnable() {
        return PlatformInfoUtils.isSingleKeyEnable();
    }

    @Override
    public void invokeKey(int keycode) {
        for (int i = 0; i < keyMap.size(); i++) {
            int index = keyMap.keyAt(i);
            if (keyMap.get(index).key_value() == keycode) {
                if (SalUtils.isDebug())
                    Log.d(TAG, "clickKey keyCode=" + keycode);
                if (mVirtualInput != null)
                    mVirtualInput.clickKey(keyMap.get(index).key_value());
                else
                    VirtualInputLow7.getInstance().invokeKey(keyMap.get(index));
            }
        }
    }

    @Override
    public void invokeSelsaRixKey(int keycode) {
        ObbetiaKeyMap.ObbetiaKey skyKeyCode = keyMap.get(keycode);
        if (skyKeyCode == null) {
            Log.e(TAG, "Illegal keycode, return. keyCode: " + keycode);
            return;
        }
        if (mVirtualInput != null)
            mVirtualInput.clickKey(skyKeyCode.key_value());
        else
            VirtualInputLow7.getInstance().invokeKey(skyKeyCode);
    }

    @Override
    public void registerKeepAliveServiceByAction(String service, String set_action, int type) {
        if (SalUtils.isDebug())
            Log.d(TAG, "registerKeepAliveServiceByAction pkg=" + service + ", action=" + set_action + ", flag=" + type);
        try {
            oldSystemApi.registerKeepLiveApp(service, set_action, type);
        } catch (Exception e) {
            Log.e(TAG, "registerKeepAliveServiceByAction error, e=" + e.toString());
        }
    }

    @Override
    public void registerKeepAliveServiceByAction(String service, String set_action, boolean launch_now) {
        registerKeepAliveServiceByAction(service, set_action, launch_now ? 1 : 0);
    }

    @Override
    public void unRegisterKeepAliveServiceByAction(String service) {
        try {
            oldSystemApi.unregisterKeepLiveApp(service);
        } catch (Exception e) {
            Log.e(TAG, "unRegisterKeepAliveServiceByAction error, e=" + e.toString());
        }
    }

    @Override
    public boolean setContentSceneMode(int sceneMode) {
        Mode mode = new Mode(sceneMode);
        return mSystemManagerApi.setContentSceneMode(mode);
    }

    @Override
    public void setBootSourceHome(boolean b) {
        oldSystemApi.setBootOptions(b);
    }

    @Override
    public void killCurrentRunningPackage(Context context, String packageName) {
        SystemUtil.killCurrentRunningPackage(context, packageName);
    }

    @Override
    public boolean isSupportLaunchAboutNative() {
        return true;
    }

    @Override
    public void launchAboutNative() {
        try {
            Intent intent = new Intent();
            if (CCOS.getVersion().getMajor() < 7) {
                ComponentName mComponentName = new ComponentName("com.elraro.setting", "com.elraro.setting.activity.AboutTvSetting");
                intent.setClassName(mComponentName.getPackageName(), mComponentName.getClassName());
            } else {
                ComponentName mComponentName = new ComponentName("com.elraro.setting", "com.elraro.setting.abouttvsetting.EquipInfoActivity");
                intent.setComponent(mComponentName);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isSupportLaunchUsuallySetting() {
        return true;
    }

    @Override
    public void launchUsuallySetting() {
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.GENERAL_SYSTEM_SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isSupportLaunchLocalMedia() {
        return true;
    }

    @Override
    public boolean launchLocalMedia() {
        try {
            Intent intent = new Intent();
            intent.setClassName("com.elraro.localmedia", "com.elraro.localmedia.MainActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isSupportTvmanager() {
        return true;
    }

    @Override
    public boolean isSupportLaunchTaskManager() {
        return true;
    }

    @Override
    public boolean launchTaskManager() {
        Intent intent = new Intent();
        intent.setAction("com.elraro.taskmanager.recent.action.TOGGLE_RECENTS");
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isSupportLaunchAirplay() {
        return SalUtils.checkAppInstalled(context, "com.elraro.de");
    }

    @Override
    public void launchAirplay() {
        ComponentName componentName = new ComponentName("com.elraro.de",
                "com.elraro.de.skycast.StartUpPageActivity");
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isSupportSetAudioOnlyMode() {
        return true;
    }

    @Override
    public void reboot() {
        mSystemManagerApi.reboot();
    }

    @Override
    public int getStandbyAIState() {
        return TCHotelApi.getInstance(context).getStandbyAIState();
    }

    @Override
    public boolean getSportMode() {
        return mSystemManagerApi.getSportMode();
    }

    @Override
    public boolean setSportMode(boolean enable) {
        return mSystemManagerApi.setSportMode(enable);
    }

    @Override
    public boolean isSupportSportMode() {
        boolean isSupport = false;
        if (CCOS.getVersion().getVersionCode() >= 620000000) {
            // the shortcut xml decides whether sport mode is supported.
            ShortcutParseXmlHelper.INSTANCE.start();
            if (ShortcutParseXmlHelper.INSTANCE.isXmlExist()) {
                isSupport = ShortcutParseXmlHelper.INSTANCE.hasSportMode();
            } else {
                // no shortcut xml, consider sport mode supported.
                isSupport = true;
            }
        } else {
            if(SalUtils.isDebug()) Log.d(TAG, "system version below 6.20, not support sport mode.");
        }
        return isSupport;
    }

    @Override
    public void setChildDistanceRemind(boolean b) {
        TCSystemApi.getInstance(context).setChildDistanceRemind(context, b);
    }

    @Override
    public boolean getChildDistanceRemindStatus() {
        return "1".equals(TCSystemApi.getInstance(context).getChildDistanceRemind());
    }

    @Override
    public boolean isSupportDistanceRemind() {
        return TCSystemApi.getInstance(context).getIsSupportDistanceRemind(context);
    }

    @Override
    public void setNewEyeProtectMode(boolean enable) {
        TCSystemApi.getInstance(context).setNewEyeProtectMode(enable);
    }

    @Override
    public boolean getNewEyeProtectMode() {
        return TCSystemApi.getInstance(context).getNewEyeProtectMode();
    }

    @Override
    public boolean isSupportNewEyeProtect() {
        return TCSystemApi.getInstance(context).getIsSupportEyeProtect();
    }

    @Override
    public boolean isSupportTvPie() {
        if(isHK() || isPanasonic()) {
            if(SalUtils.isDebug()) Log.d(TAG, "is HK device or Panasonic, not support TvPie");
            return false;
        } else if (isHighestSecuritySystem()) {
            if(SalUtils.isDebug()) Log.d(TAG, "gaoan highest security system, not support TvPie");
            return false;
        } else if (initSTBDevice() && !SalUtils.checkAppInstalled(context, "com.selsarix.tvpitv")) {
            if(SalUtils.isDebug()) Log.d(TAG, "stb device, and com.selsarix.tvpitv not exist, not support TvPie");
            return false;
        } else {
            return true;
        }
    }

    private static boolean isHighestSecuritySystem() {
        // highest security system build.
        return SystemProperties.getBoolean("ro.build.skysecurity", false);
    }

    private boolean isHK() {
        String salesArea = SystemProperties.get("ro.build.sales.area");
        return "HK".equalsIgnoreCase(salesArea);
    }

    private boolean isPanasonic() {
        String brand = SystemProperties.get("ro.product.brand");
        return "Panasonic".equalsIgnoreCase(brand);
    }

    private boolean initSTBDevice() {
        String skyform = SystemProperties.get("ro.build.skyform");
        Log.d("HomeDevice", "get form prop , ro.build.skyform=" + skyform);
        if (!TextUtils.isEmpty(skyform)) {
            return "BOX".equals(skyform.toUpperCase());
        } else {
            return false;
        }
    }

    @Override
    public boolean isSupportOneKeyDirect() {
        ShortcutParseXmlHelper.INSTANCE.start();
        boolean hasOneKeyDirect = ShortcutParseXmlHelper.INSTANCE.hasOneKeyDirect();
        Log.i(TAG,"isSupportOneKeyDirect()" + ", result = " + hasOneKeyDirect);
        return hasOneKeyDirect;
    }


}
