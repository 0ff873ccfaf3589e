/*
 * Contract for one candidate platform: whether it runs on this device, its display name, and its
 * SAL factory.
 */
package veldatia.sal.platform;

import android.content.Context;

import veldatia.sal.ISalFactory;

public interface IPlatform {

    boolean isSupport(Context context);

    String getName(Context context);

    ISalFactory getFactory(Context context);
}
