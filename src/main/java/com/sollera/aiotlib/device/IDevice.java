package com.sollera.aiotlib.device;

import com.sollera.aiotlib.common.base.IResult;
import com.sollera.aiotlib.common.entity.BindStatusBean;
import com.sollera.aiotlib.common.entity.ControlResult;
import com.sollera.aiotlib.common.entity.DeviceBean;

import java.util.List;
import java.util.Map;

/**
 * 设备相关API
 */
public interface IDevice {

    /**
     * 获取设备列表
     * @param familyId 家id，非空时同时设为当前家；为空时取当前家的设备
     * @param callback
     */
    void getDeviceList(String familyId, IDevicesCallBack callback);

    /**
     * @param deviceId 设备ID
     * @param cmd 控制命令
     * @param callback
     */
    void controlDevice( String deviceId, Map<String, String> cmd, IControlResult callback);

    /**
     * 取消新设备标记
     * @param deviceId
     * @param callback
     */
    void cancelNewDeviceMark(String deviceId, IControlResult callback);

    /**
     * 绑定设备，返回成功或失败
     * @param deviceId 设备标识
     * @param params请求参数: {userId(必填):设备OpenId, userName（可选）：设备备注名，verifyCode(可选): 校验码，key(必填):<KEY> }
     * @param callback
     */
    void bindDevice(String deviceId,String deviceName, Map<String, String> params, IResult callback);

    /**
     * 获取绑定状态（必传参数 array 和 subDeviceIds ，二选一）
     * @param params {array：SN,subDeviceIds：}
     * @param callback
     */
    void getBindStatus(Map<String, String> params,IBindStatusCallBack callback);


    /**
     * 解绑设备
     * @param deviceId
     * @param callback
     */
    void unBindDevice(String deviceId, IResult callback);

    /**
     * 强制解绑
     * @param deviceId
     * @param callback
     */
    void forceUnBindDevice(String deviceId, IResult callback);

    /**
     * 开启配置热点
     * @param wifiSSID 路由器热点
     * @param wifiPassword 路由器密码
     * @param deviceSSID 待配网设备的热点
     * @param familyName 家名称
     * @param callback
     */
    void startApconfig(String wifiSSID, String wifiPassword, String deviceSSID, String familyName, IApconfigCallBack callback);

    /**
     * 关闭配置热点
     * @param ssid
     */
    void stopApconfig(String ssid);
    /**
     * 网络变化通知
     * @param vpnConnected
     * @param localIp
     */
    void onNetworkChange(boolean vpnConnected, String localIp);

    /**
     * 开启WIFI设备发现
     */
    void startDiscoverWifiDevice();

    /**
     * 关闭WIFI设备发现
     */
    void stopDiscoverWifiDevice();

    /**
     * 开启网络设备发现
     */
    void startDiscoverNetworkDevice();

    /**
     * 关闭网络设备发现
     */
    void stopDiscoverNetworkDevice();


    /**
     * 配置热点结果回调接口
     */
    interface IApconfigCallBack {
        /**
         * Registered by DeviceImpl.startApconfig under "start_apconfig". stopApconfig registers
         * nothing, so stopping reports nothing here.
         */
        void onApconfigOk(String deviceId);

        void onApconfigProgress(int step, int total, String msg);

        /**
         * Carries a step but no total, unlike onApconfigProgress.
         */
        void onApconfigFail(int step, String msg);

        /**
         * A separate outcome from onApconfigFail, with no step.
         */
        void onApconfigConnectNetFail(String msg);
    }

    /**
     * 获取绑定状态回调
     */
    interface IBindStatusCallBack {
        /**
         * Registered under "bind_status" by getBindStatus.
         */
        void onBindStatus(int status, String code, List<BindStatusBean> ids) ;
    }


    /**
     * 获取设备列表结果回调接口
     */
    interface IDevicesCallBack {
        /**
         * Registered under "device_list" by getDeviceList.
         */
        void onDevices(int status, String code, List<DeviceBean> codes) ;
    }

    /**
     * 控制结果回调接口
     */
    interface IControlResult {
        /**
         * Used by controlDevice under "control_device" and by cancelNewDeviceMark under
         * "unmark_new_device".
         */
        void onControlResult(int status, String code, ControlResult controlResult) ;
    }




}
