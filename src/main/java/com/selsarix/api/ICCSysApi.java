/*
 * System service contract for device identity and settings: string getters for versions, codes,
 * model and chip, boolean flags, key-value system info held as maps, two IPC methods that take a
 * command name and a byte payload, mute control and player start. Listeners registered through
 * registerSysInfoListener receive a key with its map.
 */
package com.selsarix.api;

import java.util.Map;

/**
 * @explain 系统相关
 */
public interface ICCSysApi {

    String getTcVer();

    int getTcVer0();

    String getMachineCode();

    String getMac();

    String getModel();

    String getEmmcId();

    boolean isCCOS();

    String getChip();

    String getPushId();

    String getPannelSize();

    String getActiviteId();

    String getProp(String defaultValue);

    String getConfig(String defaultValue);

    boolean getSwitch(String defaultValue);

    boolean isOCN();

    boolean isJSCN();

    boolean isOLED();

    String getSystemSessionId();

    void execIpcCmd(String cmd, byte[] data);

    void broadcastIpcCmd(String cmd, byte[] data);

    /**
     * 系统信息变化监听器
     */
    interface ISysInfoChangeListener {
        void onSysInfoChange(String key, Map<String, Object> value);
    }

    void registerSysInfoListener(ISysInfoChangeListener listener);

    void unregisterSysInfoListener(ISysInfoChangeListener listener);

    /**
     * Takes a fallback map in the same form as the maps setSysInfo writes.
     */
    Map<String, Object> getSysInfo(String key, Map<String, Object> defaultValue);

    void setSysInfo(String key, Map<String, Object> value);

    boolean isMute();

    void mute();

    void unmute();

    boolean startPlayer(String method, String extraName, String extraValue);
}
