/*
 * Static wrapper over android.os.SystemProperties that catches any exception and prints it; a
 * failed read returns an empty string.
 */
package com.obbetia.framework.skysdk.properties;

import android.os.SystemProperties;

/**
 * 描述: 配置系统的管理.可从系统参数中读取. <br>
 */
public class SkySystemProperties {
    public static enum SystemPropKey{

    }

    public static String getProperty(String key) {
        try {
            return SystemProperties.get(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getProperty(SystemPropKey key) {
        return getProperty(key.toString());
    }

    /**
     * A failed write is only printed, so callers cannot tell whether the value was set.
     */
    public static void setProperty(String key, String value) {
        try {
            SystemProperties.set(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
