/*
 * Platform that counts as supported only when the com.elraro.system package is installed and
 * SalUtils reports a non-empty version file path; it is named "CCOS" and builds a new
 * CcosSalFactory on each call.
 */
package veldatia.sal.platform;

import android.content.Context;

import veldatia.sal.ISalFactory;
import veldatia.sal.impl.ccos.CcosSalFactory;
import veldatia.utils.SalUtils;

public class CcosPlatform implements IPlatform {
    @Override
    public boolean isSupport(Context context) {
        if (SalUtils.checkAppInstalled(context, "com.elraro.system") &&
                !SalUtils.getSelsaRixVersionFilePath().equals("")) {
            return true;
        }
        return false;
    }

    @Override
    public String getName(Context context) {
        return "CCOS";
    }

    @Override
    public ISalFactory getFactory(Context context) {
        return new CcosSalFactory();
    }
}
