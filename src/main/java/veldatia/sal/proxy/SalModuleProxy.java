package veldatia.sal.proxy;

import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import veldatia.sal.IModule;
import veldatia.sal.exception.SalNotImplementException;

/**
 * Dynamic proxy that presents several platform implementations of one module interface as a single
 * object. Platforms are tried in array order.
 */
public class SalModuleProxy<T extends IModule> implements InvocationHandler {

    public static class ProxyModule {
        private final String platformName;
        private final IModule module;

        public ProxyModule(String name, IModule module) {
            this.platformName = name;
            this.module = module;
        }
    }

    private Class<T> clazz;
    private ProxyModule[] objs;

    public SalModuleProxy(Class<T> clazz, ProxyModule[] objs) {
        this.clazz = clazz;
        this.objs = objs;
    }

    public T attach() {
        return (T) this.newProxyInstance();
    }

    private Object newProxyInstance() {
        return Proxy.newProxyInstance(clazz.getClassLoader(), new Class[]{clazz}, this);
    }

    @Override
    public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
        if(objs == null) return null;
        // A module no platform supplies is not implemented anywhere.
        if (objs.length == 0) throw new SalNotImplementException();
        Throwable invokeErr = null;
        Object value = null;
        Log.d("SAL", "start invoke method " + method.getName());
        // Try each platform in order; fall through to the next one only when a module is not implemented
        for (int i = 0; i < objs.length; i++) {
            try {
                Log.d("SAL", "invoke " + method.getName() + " from SAL[" + objs[i].platformName + "]");
                value = method.invoke(objs[i].module, objects);
                invokeErr = null;
                break;
            } catch (Throwable e) {
                // Method.invoke wraps the module's exception, so the cause is what gets rethrown
                // to the caller; a failure of the call itself has no cause and is rethrown as is.
                invokeErr = e.getCause() != null ? e.getCause() : e;
                // Only the exact SalNotImplementException class moves on to the next platform; any
                // other error, including a subclass, stops the loop. If every platform throws it,
                // the last one is rethrown.
                if (invokeErr.getClass().equals(SalNotImplementException.class)) {
                    continue;
                } else break;
            }
        }
        if (invokeErr != null) throw invokeErr;
        Log.d("SAL", "end invoke method " + method.getName() + ", ret=" + value);
        return value;
    }
}
