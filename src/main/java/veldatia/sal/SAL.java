/*
 * Static facade over the module system. It re-exports the module interface class constants from
 * SalModule as lookup keys and forwards initialization and lookup to SalModuleLoader. Activity and
 * Service contexts are swapped for the application context before init. Debug mode is read and
 * written through reflection on SalUtils, and any reflection failure there only prints a stack
 * trace.
 */
package veldatia.sal;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

import java.lang.reflect.Method;

import veldatia.sal.ad.IAD;
import veldatia.sal.ai.IAI;
import veldatia.sal.audio.IAudio;
import veldatia.sal.click.IClickEvent;
import veldatia.sal.hardware.ICamera;
import veldatia.sal.hardware.IIr;
import veldatia.sal.hardware.IScreen;
import veldatia.sal.module.SalModuleLoader;
import veldatia.sal.network.INetwork;
import veldatia.sal.pack.IPackage;
import veldatia.sal.picture.IPicture;
import veldatia.sal.platform.IDeviceInfo;
import veldatia.sal.platform.ISystemInfo;
import veldatia.sal.screensaver.IScreensaver;
import veldatia.sal.setting.ISetting;
import veldatia.sal.storage.IStorage;
import veldatia.sal.system.ISystem;
import veldatia.sal.tv.ITv;

public class SAL {

    /**
     * Each key is copied from SalModule, so both classes hold the same Class object and either may
     * be passed to getModule.
     */
    public static final Class<? extends IAI> AI = SalModule.AI;
    public static final Class<? extends IAudio> AUDIO = SalModule.AUDIO;
    public static final Class<? extends ICamera> CAMERA = SalModule.CAMERA;
    public static final Class<? extends IIr> IR = SalModule.IR;
    public static final Class<? extends IScreen> SCREEN = SalModule.SCREEN;

    public static final Class<? extends INetwork> NETWORK = SalModule.NETWORK;

    public static final Class<? extends IPackage> PACKAGE = SalModule.PACKAGE;
    public static final Class<? extends IPicture> PICTURE = SalModule.PICTURE;

    public static final Class<? extends IDeviceInfo> DEVICE_INFO = SalModule.DEVICE_INFO;
    public static final Class<? extends ISystemInfo> SYSTEM_INFO = SalModule.SYSTEM_INFO;

    public static final Class<? extends ISetting> SETTING = SalModule.SETTING;
    public static final Class<? extends IStorage> STORAGE = SalModule.STORAGE;
    public static final Class<? extends ISystem> SYSTEM = SalModule.SYSTEM;
    public static final Class<? extends ITv> TV = SalModule.TV;
    public static final Class<? extends IAD> AD = SalModule.AD;
    public static final Class<? extends IScreensaver> SCREEN_SAVER = SalModule.SCREEN_SAVER;
    public static final Class<? extends IClickEvent> CLICK = SalModule.CLICK;


    /**
     * Only Activity and Service contexts are converted; any other context, including an
     * Application or null, is passed through unchanged.
     */
    public static void init(Context context) {
        if (context instanceof Activity || context instanceof Service)
            SalModuleLoader.init(context.getApplicationContext());
        else
            SalModuleLoader.init(context);
    }

    /**
     * The Class token fixes the return type, so callers get the typed interface without a cast.
     */
    public static <T extends IModule> T getModule(Context context, Class<T> module) {
        return SalModuleLoader.getModule(context, module);
    }

    /**
     * Calls getModule with a null context, so what it prints depends on how the loader handles a
     * null context.
     */
    public static void main(String[] args){
        ISystem system = getModule(null, SAL.SYSTEM);
        System.out.println("system=" + system);
    }

    public static void setDebugMode(boolean isDebugMode) {
        try {
            Class<?> clz = Class.forName("veldatia.utils.SalUtils");
            Method method = clz.getDeclaredMethod("setDebug", boolean.class);
            // newInstance needs an accessible no-argument constructor; if any reflective step
            // throws, the flag is left as it was.
            Object obj = clz.newInstance();
            method.invoke(obj, isDebugMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isDebugMode() {
        // Starts at true, so a reflection failure reports debug mode as on.
        Boolean isDebugMode=true;
        try {
            Class<?> clz = Class.forName("veldatia.utils.SalUtils");
            Object obj = clz.newInstance();
            Method method = clz.getDeclaredMethod("isDebug");
            isDebugMode = (Boolean) method.invoke(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDebugMode;
    }
}
