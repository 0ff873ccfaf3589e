package veldatia.channel.iot.ss.server.utils;

import android.content.Context;

import veldatia.utils.SalUtils;

/**
 * The device's network hardware address, read from the Ethernet or else the Wi-Fi interface.
 */
public class MACUtils {
    public static String getMac(Context context) {
        String mac = SalUtils.readFileByLines("/sys/class/net/eth0/address").trim();
        return mac.isEmpty() ? SalUtils.readFileByLines("/sys/class/net/wlan0/address").trim() : mac;
    }
}
