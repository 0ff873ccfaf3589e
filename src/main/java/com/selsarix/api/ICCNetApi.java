/*
 * Network service contract: callers read the network type, the connection state and the IP details
 * as CCIPInfo's four string fields. Registered listeners receive the connection flag and the type
 * on each change, and ungisterNetChangeListener removes a listener again.
 */
package com.selsarix.api;

import android.content.Context;

/**
 * @explain 网络相关
 */
public interface ICCNetApi {

    /**
     * 网络类型
     */
    String getNetType();

    /**
     * 是否联网
     */
    boolean isConnect();

    /**
     * 带确认界面的联网
     */
    void connectNetworkWithConfirmUI(Context context);

    /**
     * 网络变化监听器
     */
    interface NetStateChangeListener {
        void onNetStateChange(boolean isConnect, String netType);
    }

    void registerNetChangeListener(NetStateChangeListener listener);

    void ungisterNetChangeListener(NetStateChangeListener listener);

    /**
     * 当前IP信息
     */
    CCIPInfo getIpInfo();

    class CCIPInfo {
        public String ip;
        public String mask;
        public String gateway;
        public String dns;
    }
}
