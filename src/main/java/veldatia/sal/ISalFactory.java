/*
 * Serializable contract that lists the supported module classes and returns an implementation for
 * each class.
 */
package veldatia.sal;

import android.content.Context;

import java.io.Serializable;
import java.util.Set;

public interface ISalFactory extends Serializable {

    Set<Class<? extends IModule>> getSupportModules(Context context);

    IModule getModule(Context context, Class<? extends IModule> module);
}
