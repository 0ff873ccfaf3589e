package veldatia.channel.iot.ss.device;

/**
 * Device management of an admin channel (SSAdminChannel.getDeviceAdminManager).
 */
public interface DeviceAdminManager {
}
