/*
 * Finds implementations of module interfaces by asking each supported platform's factory, then
 * wraps the results in one proxy per interface. Initialization builds the platform list once,
 * under a shared lock, in a fixed order: the third-party plugin platform and the CCOS platform
 * when their isSupport checks pass, then the AOSP platform in every case. It also fetches each
 * platform's factory. getModule starts that initialization lazily when needed, then builds and
 * caches one proxy per requested class. The platforms, the factories per platform and the modules
 * per class live in static collections shared across threads, and nothing here removes entries
 * from them.
 */
package veldatia.sal.module;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import veldatia.sal.IModule;
import veldatia.sal.ISalFactory;
import veldatia.sal.SAL;
import veldatia.sal.platform.AospPlatform;
import veldatia.sal.platform.CcosPlatform;
import veldatia.sal.platform.IPlatform;
import veldatia.sal.platform.ThirdPluginPlatform;
import veldatia.sal.proxy.SalModuleProxy;

public class SalModuleLoader {

    private static List<IPlatform> platforms = new CopyOnWriteArrayList<>();
    private static Map<IPlatform, ISalFactory> factoryMap = new ConcurrentHashMap<>();
    private static Map<Class<? extends IModule>, IModule> modulesMap = new ConcurrentHashMap<>();
    /**
     * Set true only at the end of initPlatforms, after the platform list is complete; getModule
     * reads the list only after seeing this flag under the lock.
     */
    private static AtomicBoolean initFlag = new AtomicBoolean(false);

    private SalModuleLoader() {
    }

    private static final Object lock = new Object();

    public static void init(Context context) {
        initPlatforms(context);
    }

    private static void initPlatforms(Context context) {
        // This fast path skips locking; the check is repeated inside the lock so that two threads
        // racing here initialize only once.
        if (initFlag.get()) {
            return;
        }
        // Timing starts before waiting on the lock, so the logged cost also counts any time spent
        // waiting for it.
        long installTime = SystemClock.uptimeMillis();

        synchronized (lock) {
            if (initFlag.get()) {
                return;
            }
            //如果接入第三方插件，则使用第三方SAL
            IPlatform thirdPluginPlatform = new ThirdPluginPlatform();
            if (thirdPluginPlatform.isSupport(context)) {
                platforms.add(thirdPluginPlatform);
            }
            //如果是ccos环境，则使用ccos能力
            IPlatform ccosPlatform = new CcosPlatform();
            if (ccosPlatform.isSupport(context)) {
                platforms.add(ccosPlatform);
            }
            //使用aosp API能力作为兜底
            platforms.add(new AospPlatform());

            for (IPlatform plat : platforms) {
                if (SAL.isDebugMode()) {
                    Log.d("SAL", "support SAL platform : " + plat.getName(context));
                }
                // A factory that comes back null is not cached, so getFactory asks the platform
                // again later.
                initFactory(plat, context);
            }
            initFlag.set(true);
        }
        if (SAL.isDebugMode()) {
            Log.d("SAL", "init SAL cost : " + (SystemClock.uptimeMillis() - installTime) + "ms");
            Log.d("SAL", "SAL platform size=" + platforms.size());
        }
    }

    /**
     * Returns the cached proxy for c, creating it on the first request; returns null when the
     * stored object is not an instance of c.
     */
    public static <T extends IModule> T getModule(Context context, Class<T> c) {
        if (!initFlag.get()) {
            init(context);
        }
        synchronized (lock) {
            if (!initFlag.get()) {
                if (SAL.isDebugMode()) {
                    Log.d("SAL", "delay init now..");
                }
                // init takes the same lock again, and Java monitors are reentrant, so calling it
                // while holding the lock does not deadlock.
                init(context);
            }
            IModule module = modulesMap.get(c);
            if (module == null) {
                List<SalModuleProxy.ProxyModule> proxyModules = new ArrayList<>();
                // Platforms are walked in list order, so the proxy receives implementations
                // ordered plugin, CCOS, AOSP for whichever of those are present.
                for (IPlatform platform : platforms) {
                    ISalFactory factory = getFactory(platform, context);
                    if (factory != null) {
                        IModule ret = factory.getModule(context, c);
                        if (SAL.isDebugMode()) {
                            Log.d("SAL", "factory " + factory + ", get module ret : " + ret);
                        }
                        if (ret != null) {
                            proxyModules.add(new SalModuleProxy.ProxyModule(platform.getName(context), ret));
                        } else {
                            if (SAL.isDebugMode()) {
                                Log.d("SAL", "factory " + factory + ", not find module : " + c);
                            }
                        }
                    } else {
                        if (SAL.isDebugMode()) {
                            Log.d("SAL", "SAL platform not contains such factory, platform=" + platform.getName(context) + ", c=" + c);
                        }
                    }

                }
                SalModuleProxy.ProxyModule[] proxyModulesArray = new SalModuleProxy.ProxyModule[proxyModules.size()];
                int i = 0;
                for (SalModuleProxy.ProxyModule proxyModule : proxyModules) {
                    proxyModulesArray[i] = proxyModule;
                    i++;
                }
                // The proxy is built and cached even when no platform supplied an implementation,
                // which leaves the array empty; later calls for c reuse it without asking the
                // factories again.
                module = new SalModuleProxy<>(c, proxyModulesArray).attach();
                modulesMap.put(c, module);
            }
            if (module != null && c.isInstance(module)) {
                return (T) module;
            }
            return null;
        }
    }

    /**
     * A cache miss, including for a platform whose factory was null before, calls that platform's
     * getFactory again and caches the result if it is non-null.
     */
    private static ISalFactory getFactory(IPlatform plat, Context context) {
        ISalFactory factory = factoryMap.get(plat);
        if (factory != null) {
            return factory;
        }
        return initFactory(plat, context);
    }

    private static ISalFactory initFactory(IPlatform plat, Context context) {
        ISalFactory factory = plat.getFactory(context);
        if (SAL.isDebugMode()) {
            Log.d("SAL", "initFactory, platform=" + plat.getName(context) + ", factory=" + factory);
        }
        if (factory != null) {
            factoryMap.put(plat, factory);
        }
        return factory;
    }
}
