package veldatia.sal.tv;

import java.io.Serializable;

/**
 * Serializable channel reference passed to ITv.switchChannel. The negative id constants are
 * sentinels that no real channel uses.
 */
public class CCChannelInfo implements Serializable {
    public String name;
    public int index; // 频道对应的数组index
    public int id;

    public static final int INVALID_ID = -1;

    public static final int DEFAULT_ID = -2; // 默认id，标示smarttv自己记忆的上一频道。

    public static final int BOOT_CHANNEL_ID_NULL = -3; // 开启tv时，获取上次开机频道信息为空。

    /**
     * Builds an instance with id -2 (DEFAULT_ID), a null name and index 0. Its toString gives
     * "id:-2, name:null".
     */
    public static CCChannelInfo buildDefault() {
        CCChannelInfo ci = new CCChannelInfo();
        ci.id = DEFAULT_ID;
        return ci;
    }

    @Override
    public String toString() {
        return "id:" + id
                + ", name:" + name;
    }

    public static final int TV = 0;
    public static final int RADIO = 1;
}
