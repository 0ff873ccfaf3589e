/*
 * Finds and instantiates a SAL factory shipped in a separate installed package. isSupport requires
 * that package to be installed, system-signed and a system app. getPluginName reads its label, and
 * loadSync loads a fixed class from the package's APK and casts it to ISalFactory. Failures are
 * swallowed and come back as an empty name or a null factory.
 */
package veldatia.sal.plugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import dalvik.system.PathClassLoader;

import veldatia.sal.ISalFactory;
import veldatia.sal.SAL;
import veldatia.utils.SalUtils;

public class SalPluginLoader {

    private static final String PKG_NAME = "veldatia.sal.platform";
    private static final String CLASS_NAME = "veldatia.sal.platform.SalFactoryImpl";

    public static boolean isSupport(Context context) {
        return SalUtils.checkAppInstalled(context, PKG_NAME) && SalUtils.isSystemSign(context, PKG_NAME) && SalUtils.isSystemApplication(context, PKG_NAME);
    }

    public static String getPluginName(Context context) {
        try{
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(PKG_NAME, PackageManager.GET_META_DATA);
            String name = info.loadLabel(context.getPackageManager()).toString();
            return name;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static ISalFactory loadSync(Context context) {
        Object obj = loadInstalledPkgClass(context, PKG_NAME, CLASS_NAME, ISalFactory.class);
        if( obj != null ) {
            return (ISalFactory) obj;
        }
        return null;
    }

    /**
     * Synchronized on the class, so only one load runs at a time. Returns null when the package is
     * missing, when the class cannot be loaded or created, or when the instance is not of the
     * requested type.
     */
    private static synchronized <T> T loadInstalledPkgClass(Context activity, String dstPkg, String clsName, Class<T> cls) {
        PackageManager pkgManager = activity.getPackageManager();
        try {
            ApplicationInfo appInfo = pkgManager.getApplicationInfo(dstPkg, 0);
            if (appInfo == null) {
                return null;
            }
            // The parent is the caller's class loader, so shared types such as ISalFactory resolve
            // to the same Class and the isInstance check can pass.
            PathClassLoader pathClassLoader = new PathClassLoader(appInfo.sourceDir, appInfo.nativeLibraryDir, activity.getClassLoader());
            Class<?> aClass = pathClassLoader.loadClass(clsName);
            // Class.newInstance needs a public no-argument constructor in the plugin class.
            Object instance = aClass.newInstance();
            if (instance != null && cls.isInstance(instance)) {
                return (T) instance;
            }
            Log.d("SALPlugin", "load class: " + clsName + ", from pkg: " + dstPkg + ", success.");
        } catch (Exception e) {
            if(SAL.isDebugMode())
            Log.d("SAL", "load sal plugin impl error : " + e.toString());
        }
        return null;
    }
}
