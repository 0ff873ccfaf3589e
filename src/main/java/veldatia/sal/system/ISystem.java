/*
 * Declares the system-control module that the SAL exposes as an IModule. It covers property reads
 * and writes with caller-supplied defaults, launching home, settings, media and task-manager
 * screens, key injection, screenshots, the device name, standby, power and vendor display modes.
 * Many features come as an isSupport… query paired with the matching action or setter, so a caller
 * can check support before it acts. Screenshots and device-name changes report back through
 * listener objects rather than return values.
 */
package veldatia.sal.system;

import android.content.ComponentName;
import android.content.Context;

import veldatia.sal.IModule;

/**
 * System control: properties, home and settings screens, keys, screenshots, device name, standby,
 * power and the vendor modes (sport, eye protection, child distance, audio only...).
 */
public interface ISystem extends IModule {
    interface SystemDeviceNameListener {
        void onDeviceNameChanged(String name);
    }

    boolean clearStack();

    /**
     * ICopyFileListener declares no callbacks, so the boolean return is the only result a caller
     * gets from copyFile.
     */
    boolean copyFile(String srcPath, String destPath, ICopyFileListener listener);

    boolean deleteFile(String path);

    int exeCommand(String commond);

    long getAppVersionCode();

    int getBrightness();

    boolean getChildDistanceRemindStatus();

    boolean getNewEyeProtectMode();

    boolean getSportMode();

    int getStandbyAIState();

    int getStreamType();

    String getSystemSessionId();

    void invokeSelsaRixKey(int keyCode);

    boolean isBootStartHomePage();

    boolean isSingleKeyEnable();

    boolean isSupportDistanceRemind();

    boolean isSupportLaunchAirplay();

    boolean isSupportLaunchLocalMedia();

    boolean isSupportLaunchTaskManager();

    boolean isSupportNewEyeProtect();

    boolean isSupportOneKeyDirect();

    boolean isSupportSetAudioOnlyMode();

    boolean isSupportSportMode();

    boolean isSupportTvPie();

    boolean isSupportTvmanager();

    void killCurrentRunningPackage(Context context, String pkg);

    void launchAirplay();

    boolean launchLocalMedia();

    boolean launchTaskManager();

    boolean powerOffPageFinish();

    /**
     * Paired with unRegPowerTimeEvent, which takes the same int value.
     */
    void regPowerTimeEvent(int time);

    /**
     * The two overloads differ only in the third argument: a keep-alive time in seconds or a
     * system-app flag. unRegisterKeepAliveServiceByAction takes just the action.
     */
    void registerKeepAliveServiceByAction(String action, String serviceName, int keepAliveTimeSec);

    void registerKeepAliveServiceByAction(String action, String serviceName, boolean isSystemApp);

    void setAIScreenMode(boolean state);

    void setAudioOnlyMode(boolean state);

    void setBootSourceHome(boolean state);

    void setBrightness(int value);

    void setChildDistanceRemind(boolean state);

    boolean setContentSceneMode(int sceneMode);

    void setNewEyeProtectMode(boolean state);

    boolean setSportMode(boolean b);

    void setVoiceLogoControl(int voiceType, int logoState);

    boolean toStandby();

    void unRegPowerTimeEvent(int time);

    void unRegisterKeepAliveServiceByAction(String action);

    String getProperty(String key, String defaultValue);

    void setProperty(String key, String value);

    /**
     * The typed getters mirror getProperty, and each takes a default of its own type. setProperty
     * writes strings only.
     */
    boolean getPropertyBoolean(String key, boolean defaultValue);

    int getPropertyInt(String key, int defaultValue);

    long getPropertyLong(String key, long defaultValue);

    ComponentName getHomePackageName();

    /**
     * Returns nothing. The saved path and size, or a failure code and text, arrive through
     * IScreenshotListener.
     */
    void screenShot(int width, int height, IScreenshotListener listener);

    String getActiveId();

    void invokeKey(final int keyCode);

    String getDeviceName();

    void setDeviceName(String name);

    /**
     * Takes one listener object for device-name changes. There is no matching remove method.
     */
    void setDeviceNameListener(SystemDeviceNameListener listener);

    void launchAboutNative();

    boolean isSupportLaunchAboutNative();

    void launchUsuallySetting();

    boolean isSupportLaunchUsuallySetting();

    void reboot();
}
