/*
 * Reads one value from a package's manifest meta-data bundle, cast to whatever type the caller
 * assigns it to.
 */
package com.sollera.aiotlib.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MetaDataUtil {

    public static <T> T getMetaData(Context context, String packageName, String name) {
        return getMetaData(context, packageName, name, null);
    }

    public static <T> T getMetaData(final Context context, String packageName, String name, T defaultValue) {
        T value = defaultValue;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // The cast is unchecked, so a wrong type fails only at the caller's assignment; a
                // present bundle without the key yields null, not defaultValue, while an unknown
                // package is caught and keeps defaultValue.
                value = (T) info.metaData.get(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
