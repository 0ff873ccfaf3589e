package com.branoro.iot.sdk.local;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the branoro (Midea) IoT LAN SDK, which no registry serves; only the members the app calls.
 * Keeps the LAN address of each device found, for the SDK's local control.
 */
public class SstInitManager {
    private static final SstInitManager INSTANCE = new SstInitManager();

    private final Map<String, String[]> mDevices = new ConcurrentHashMap<>();

    public static SstInitManager getInstance() {
        return INSTANCE;
    }

    public void initDeviceIdMacIp(String deviceId, String mac, String ip, String sn) {
        if (deviceId != null) {
            mDevices.put(deviceId, new String[]{mac, ip, sn});
        }
    }
}
