/*
 * Base registry that maps module interface classes to their implementations. The constructor swaps
 * the given context for the application context when needed, then calls the abstract initModules,
 * where subclasses call register to fill the map. getModule and getModulesKeyset then read that
 * map.
 */
package veldatia.sal;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import veldatia.utils.SalUtils;

public abstract class BaseSalModules implements Serializable {
    protected final Map<Class<? extends IModule>, IModule> modules = new HashMap<>();
    protected Context context;

    public BaseSalModules(Context context) {
        if (SalUtils.isDebug()) {
            Log.d("SAL", "new sal modules, context=" + context + ", modules=" + this);
        }
        if (context == null) {
            throw new IllegalArgumentException("init sal context cannot be null.");
        }
        // A context that is not an Application, such as an Activity, is replaced by its
        // application context; an Application is kept as given.
        if (!(context instanceof Application)) {
            this.context = context.getApplicationContext();
        } else {
            this.context = context;
        }

        // This runs before any subclass constructor body, so subclass field initializers have not
        // yet run when initModules executes.
        initModules(this.context);
    }


    protected abstract void initModules(Context context);

    public IModule getModule(Class<? extends IModule> module) {
        // Returns null when no implementation was registered for that key.
        return modules.get(module);
    }

    public Set<Class<? extends IModule>> getModulesKeyset(){
        return this.modules.keySet();
    }

    protected final void register(Class<? extends IModule> key, IModule impl) {
        modules.put(key, impl);
    }

}
