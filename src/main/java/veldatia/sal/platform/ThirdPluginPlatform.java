/*
 * Platform backed by an installed plugin package, which passes the support check, the name and
 * factory creation to SalPluginLoader; getFactory loads synchronously and returns null when
 * loading fails.
 */
package veldatia.sal.platform;

import android.content.Context;

import veldatia.sal.ISalFactory;
import veldatia.sal.plugin.SalPluginLoader;

public class ThirdPluginPlatform implements IPlatform {

    @Override
    public boolean isSupport(Context context) {
        return SalPluginLoader.isSupport(context);
    }

    @Override
    public String getName(Context context) {
        return SalPluginLoader.getPluginName(context);
    }

    @Override
    public ISalFactory getFactory(Context context) {
        return SalPluginLoader.loadSync(context);
    }
}
