/*
 * Gives each ISystem method a body that throws, so a platform subclass overrides only what it
 * supports. These bodies never return, so any false, 0, -1, null or default value a caller
 * receives comes from an override, never from this class. A listener passed here is likewise never
 * stored or called.
 */
package veldatia.sal.system;

import android.content.ComponentName;
import android.content.Context;

import veldatia.sal.exception.SalNotImplementException;

/**
 * Default system module: every call throws SalNotImplementException, so SalModuleProxy asks the
 * next platform (the property calls, which CCOS does not override, reach AOSP this way).
 */
public class BaseSystem implements ISystem {
    /**
     * Throws instead of returning false, so false from clearStack can only come from an override.
     */
    @Override
    public boolean clearStack() {
        throw new SalNotImplementException();
    }

    /**
     * Throws before either path or the listener is touched, so no copy starts and no progress is
     * reported.
     */
    @Override
    public boolean copyFile(String srcPath, String destPath, ICopyFileListener listener) {
        throw new SalNotImplementException();
    }

    @Override
    public boolean deleteFile(String path) {
        throw new SalNotImplementException();
    }

    /**
     * Runs nothing: the command string is not looked at before the throw.
     */
    @Override
    public int exeCommand(String commond) {
        throw new SalNotImplementException();
    }

    @Override
    public long getAppVersionCode() {
        throw new SalNotImplementException();
    }

    @Override
    public int getBrightness() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean getChildDistanceRemindStatus() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean getNewEyeProtectMode() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean getSportMode() {
        throw new SalNotImplementException();
    }

    @Override
    public int getStandbyAIState() {
        throw new SalNotImplementException();
    }

    @Override
    public int getStreamType() {
        throw new SalNotImplementException();
    }

    @Override
    public String getSystemSessionId() {
        throw new SalNotImplementException();
    }

    /**
     * A separate method from invokeKey; overriding one leaves the other throwing.
     */
    @Override
    public void invokeSelsaRixKey(int keyCode) {
        throw new SalNotImplementException();
    }

    @Override
    public boolean isBootStartHomePage() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean isSingleKeyEnable() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean isSupportDistanceRemind() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean isSupportLaunchAirplay() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean isSupportLaunchLocalMedia() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean isSupportLaunchTaskManager() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean isSupportNewEyeProtect() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean isSupportOneKeyDirect() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean isSupportSetAudioOnlyMode() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean isSupportSportMode() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean isSupportTvPie() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean isSupportTvmanager() {
        throw new SalNotImplementException();
    }

    /**
     * Takes a Context from the caller, so an override needs none stored at construction.
     */
    @Override
    public void killCurrentRunningPackage(Context context, String pkg) {
        throw new SalNotImplementException();
    }

    @Override
    public void launchAirplay() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean launchLocalMedia() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean launchTaskManager() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean powerOffPageFinish() {
        throw new SalNotImplementException();
    }

    /**
     * regPowerTimeEvent and unRegPowerTimeEvent are overridden separately; a subclass overriding
     * only one still throws on the other.
     */
    @Override
    public void regPowerTimeEvent(int time) {
        throw new SalNotImplementException();
    }

    /**
     * The two overloads of registerKeepAliveServiceByAction are separate overrides, told apart by
     * the int or boolean third argument; overriding one leaves the other throwing.
     */
    @Override
    public void registerKeepAliveServiceByAction(String action, String serviceName, int keepAliveTimeSec) {
        throw new SalNotImplementException();
    }

    @Override
    public void registerKeepAliveServiceByAction(String action, String serviceName, boolean isSystemApp) {
        throw new SalNotImplementException();
    }

    @Override
    public void setAIScreenMode(boolean state) {
        throw new SalNotImplementException();
    }

    @Override
    public void setAudioOnlyMode(boolean state) {
        throw new SalNotImplementException();
    }

    @Override
    public void setBootSourceHome(boolean state) {
        throw new SalNotImplementException();
    }

    @Override
    public void setBrightness(int value) {
        throw new SalNotImplementException();
    }

    @Override
    public void setChildDistanceRemind(boolean state) {
        throw new SalNotImplementException();
    }

    @Override
    public boolean setContentSceneMode(int sceneMode) {
        throw new SalNotImplementException();
    }

    @Override
    public void setNewEyeProtectMode(boolean state) {
        throw new SalNotImplementException();
    }

    @Override
    public boolean setSportMode(boolean b) {
        throw new SalNotImplementException();
    }

    @Override
    public void setVoiceLogoControl(int voiceType, int logoState) {
        throw new SalNotImplementException();
    }

    @Override
    public boolean toStandby() {
        throw new SalNotImplementException();
    }

    @Override
    public void unRegPowerTimeEvent(int time) {
        throw new SalNotImplementException();
    }

    /**
     * Removal takes only the action string, which is the first argument of both register
     * overloads.
     */
    @Override
    public void unRegisterKeepAliveServiceByAction(String action) {
        throw new SalNotImplementException();
    }

    /**
     * The default value is never returned here; it matters only in an override, and the same holds
     * for the typed getters below.
     */
    @Override
    public String getProperty(String key, String defaultValue) {
        throw new SalNotImplementException();
    }

    /**
     * Setting a property here throws, so nothing is written.
     */
    @Override
    public void setProperty(String key, String value) {
        throw new SalNotImplementException();
    }

    @Override
    public boolean getPropertyBoolean(String key, boolean defaultValue) {
        throw new SalNotImplementException();
    }

    @Override
    public int getPropertyInt(String key, int defaultValue) {
        throw new SalNotImplementException();
    }

    @Override
    public long getPropertyLong(String key, long defaultValue) {
        throw new SalNotImplementException();
    }

    /**
     * Returns a ComponentName, which holds a package and a class name, not a package string.
     */
    @Override
    public ComponentName getHomePackageName() {
        throw new SalNotImplementException();
    }

    /**
     * Throws synchronously, so the listener gets no callback and the width and height are not
     * checked.
     */
    @Override
    public void screenShot(int width, int height, IScreenshotListener listener) {
        throw new SalNotImplementException();
    }

    @Override
    public String getActiveId() {
        throw new SalNotImplementException();
    }

    /**
     * The parameter's final affects only this body; an override may drop it.
     */
    @Override
    public void invokeKey(final int keyCode) {
        throw new SalNotImplementException();
    }

    @Override
    public String getDeviceName() {
        throw new SalNotImplementException();
    }

    @Override
    public void setDeviceName(String name) {
        throw new SalNotImplementException();
    }

    /**
     * The listener is not kept, so no device name change will reach it through this class.
     */
    @Override
    public void setDeviceNameListener(SystemDeviceNameListener listener) {
        throw new SalNotImplementException();
    }

    @Override
    public void launchAboutNative() {
        throw new SalNotImplementException();
    }

    /**
     * Throws rather than answering false, so a caller of an isSupport query gets an exception, not
     * a no, from this class.
     */
    @Override
    public boolean isSupportLaunchAboutNative() {
        throw new SalNotImplementException();
    }

    @Override
    public void launchUsuallySetting() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean isSupportLaunchUsuallySetting() {
        throw new SalNotImplementException();
    }

    /**
     * Reboots nothing; the throw is the only effect.
     */
    @Override
    public void reboot() {
        throw new SalNotImplementException();
    }
}
