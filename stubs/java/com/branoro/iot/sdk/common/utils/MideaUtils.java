package com.branoro.iot.sdk.common.utils;

/**
 * Stand-in for the branoro (Midea) IoT LAN SDK, which no registry serves; only the members the app calls.
 */
public class MideaUtils {

    /**
     * An access point named midea_&lt;type&gt;_&lt;id&gt; carries its device type as two hex
     * digits: "midea_ac_0123" gives "0xAC". Any other name gives null.
     */
    public static String getDeviceTypeFromSSID(String ssid) {
        String[] parts = ssid == null ? new String[0] : ssid.split("_");
        if (parts.length < 3 || !"midea".equals(parts[0]) || Util.hexStringToBytes(parts[1]) == null || parts[1].length() != 2) {
            return null;
        }
        return "0x" + parts[1].toUpperCase();
    }
}
