/*
 * Holds one process-wide IDeviceInfoFetch in a static field; setFetch replaces it, getFetch
 * returns it, null until set.
 */
package veldatia.channel.iot.ss.server.data.log;

public class DeviceInfoHelper {
    private static IDeviceInfoFetch fetch;

    public static void setFetch(IDeviceInfoFetch fetch) {
        DeviceInfoHelper.fetch = fetch;
    }

    public static IDeviceInfoFetch getFetch() {
        return fetch;
    }
}
