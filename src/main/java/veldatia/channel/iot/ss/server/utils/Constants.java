package veldatia.channel.iot.ss.server.utils;

import android.os.SystemProperties;

/**
 * Facts of the device the channel server runs on.
 */
public class Constants {
    /**
     * A TV stick (dongle) rather than a TV, by its form.
     */
    public static boolean isDangle() {
        return "dongle".equalsIgnoreCase(SystemProperties.get("ro.build.skyform"));
    }
}
