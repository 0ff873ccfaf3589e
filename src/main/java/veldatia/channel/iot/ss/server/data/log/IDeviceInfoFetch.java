/*
 * Callback contract that supplies a MAC address string, stored by DeviceInfoHelper.
 */
package veldatia.channel.iot.ss.server.data.log;

public interface IDeviceInfoFetch {
    String getMAC();
}
