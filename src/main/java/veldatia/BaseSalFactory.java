package veldatia;

import android.content.Context;

import java.util.Set;

import veldatia.sal.BaseSalModules;
import veldatia.sal.IModule;
import veldatia.sal.ISalFactory;

/**
 * A factory builds its module table once, on first use: the modules register receivers when they
 * are built, and the loader asks once per module class.
 */
public abstract class BaseSalFactory implements ISalFactory {
    private BaseSalModules modules;

    public BaseSalFactory() {
    }

    protected abstract BaseSalModules newSalModules(Context context);

    private synchronized BaseSalModules getModules(Context context) {
        if (modules == null) {
            modules = newSalModules(context);
        }
        return modules;
    }

    @Override
    public Set<Class<? extends IModule>> getSupportModules(Context context) {
        return getModules(context).getModulesKeyset();
    }

    @Override
    public IModule getModule(Context context, Class<? extends IModule> module) {
        return getModules(context).getModule(module);
    }
}
