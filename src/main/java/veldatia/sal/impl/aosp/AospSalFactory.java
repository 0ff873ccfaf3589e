/*
 * Factory whose newSalModules hook creates an AospSalModules from the given context, so the base
 * factory gets the platform module set.
 */
package veldatia.sal.impl.aosp;

import android.content.Context;

import veldatia.BaseSalFactory;
import veldatia.sal.BaseSalModules;

public class AospSalFactory extends BaseSalFactory {

    public AospSalFactory() {
        super();
    }

    @Override
    protected BaseSalModules newSalModules(Context context) {
        return new AospSalModules(context);
    }

}
