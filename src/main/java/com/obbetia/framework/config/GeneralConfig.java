package com.obbetia.framework.config;

import com.obbetia.framework.skysdk.properties.SkyGeneralProperties;

/**
 * Typed reads of the device's general configuration (general_config.xml, read by
 * SkyGeneralProperties), with a default for keys the device does not set.
 */
public class GeneralConfig {
    public static boolean getBoolConfig(String key, boolean def) {
        String value = SkyGeneralProperties.getProperty(key);
        return value == null ? def : Boolean.parseBoolean(value);
    }
}
