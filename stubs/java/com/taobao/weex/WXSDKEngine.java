/* Stand-in for the Weex SDK (com.taobao.weex), which no registry serves and whose JS engine is native. */
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import java.util.HashMap;
import java.util.Map;

/** Keeps what the app registers: modules, components, services and custom options. */
public class WXSDKEngine {
    private static final Map<String, Class<? extends WXModule>> sModules = new HashMap<>();
    private static final Map<String, Class<? extends WXComponent>> sComponents = new HashMap<>();
    private static final Map<String, String> sServices = new HashMap<>();
    private static final Map<String, String> sCustomOptions = new HashMap<>();
    private static InitConfig sInitConfig;
    private static boolean sInitialized;
    private static IActivityNavBarSetter sNavBarSetter;

    public interface IActivityNavBarSetter {
        boolean push(String param);

        boolean pop(String param);
    }

    /** A module the engine tells to release what it holds when its instance is destroyed. */
    public abstract static class DestroyableModule extends WXModule {
        public abstract void destroy();
    }

    /**
     * This only records the application and config and marks the engine ready at once, whereas
     * Weex reports itself initialized only after its JS framework has loaded.
     */
    public static void initialize(Application application, InitConfig config) {
        WXEnvironment.sApplication = application;
        sInitConfig = config;
        sInitialized = true;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static InitConfig getInitConfig() {
        return sInitConfig;
    }

    public static boolean registerModule(String name, Class<? extends WXModule> moduleClass) throws WXException {
        if (name == null || moduleClass == null) {
            throw new WXException("registerModule: name and class are required");
        }
        sModules.put(name, moduleClass);
        return true;
    }

    public static boolean registerComponent(String type, Class<? extends WXComponent> componentClass) throws WXException {
        if (type == null || componentClass == null) {
            throw new WXException("registerComponent: type and class are required");
        }
        sComponents.put(type, componentClass);
        return true;
    }

    public static boolean registerService(String name, String serviceScript, Map<String, Object> options) {
        if (name == null || serviceScript == null) {
            return false;
        }
        sServices.put(name, serviceScript);
        return true;
    }

    public static Class<? extends WXModule> getModuleClass(String name) {
        return sModules.get(name);
    }

    public static Class<? extends WXComponent> getComponentClass(String type) {
        return sComponents.get(type);
    }

    public static String getService(String name) {
        return sServices.get(name);
    }

    public static void addCustomOptions(String key, String value) {
        sCustomOptions.put(key, value);
    }

    public static Map<String, String> getCustomOptions() {
        return sCustomOptions;
    }

    public static IActivityNavBarSetter getActivityNavBarSetter() {
        return sNavBarSetter;
    }

    public static void setActivityNavBarSetter(IActivityNavBarSetter setter) {
        sNavBarSetter = setter;
    }
}
