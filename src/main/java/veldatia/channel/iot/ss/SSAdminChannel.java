package veldatia.channel.iot.ss;

import veldatia.channel.iot.ss.controller.Controller;
import veldatia.channel.iot.ss.device.DeviceAdminManager;

/**
 * 金字塔Admin端专有
 *
 * 只有作为Admin角色的终端域下所有的接口和服务才有效
 *
 */
public interface SSAdminChannel extends SSChannel{

    /**
     * 设备管理相关Service访问
     */
    DeviceAdminManager getDeviceAdminManager();

    /**
     * 设备信息获取，传输相关
     */
    Controller getController();
}
