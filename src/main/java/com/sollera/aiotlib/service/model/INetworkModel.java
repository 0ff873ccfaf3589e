/*
 * Defines the network watching a service model uses: a change listener, receiver register and
 * release, and queries for connection state and Wi-Fi SSID.
 */
package com.sollera.aiotlib.service.model;

public interface INetworkModel {

    void setNetworkChangeListener(NetworkModel.NetworkChangeListener listener);

    /**
     * 注册广播
     */
    void registerNetReceiver();

    /**
     * 取消注册广播
     */
    void unRegisterNetReceiver();

    /**
     * 当前网络是否联通
     */
    boolean isNetworkConnected();
    
    //获取当前wifi名称
    String getCurrentWifiSSID();
}
