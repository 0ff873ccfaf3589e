/*
 * Fallback platform that reports itself supported on any device, is named "AOSP" and returns a new
 * AospSalFactory on each getFactory call.
 */
package veldatia.sal.platform;

import android.content.Context;

import veldatia.sal.ISalFactory;
import veldatia.sal.impl.aosp.AospSalFactory;

public class AospPlatform implements IPlatform {
    @Override
    public boolean isSupport(Context context) {
        return true;
    }

    @Override
    public String getName(Context context) {
        return "AOSP";
    }

    @Override
    public ISalFactory getFactory(Context context) {
        return new AospSalFactory();
    }
}
