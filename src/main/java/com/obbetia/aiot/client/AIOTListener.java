/*
 * Callback contract for the client's events: object updates, resource changes, generic events,
 * connection state, notifications and app info. Because it extends AccountListener, every
 * implementer also receives onAccountChange.
 */
package com.obbetia.aiot.client;

import com.obbetia.aiot.client.account.AccountListener;

public interface AIOTListener extends AccountListener {

    void on_object_updated(String objectType, String objectId, String data);

    void on_resource_changed(int code, String resourceType, String resourceId, String key, String value);

    void on_event(String event, String data);

    /**
     * 网络大网通底连接状态
     * @param connected
     */
    void onConnect(boolean connected);

    /**
     * 1:ifttt告警xxxxxx
     * 2: 语音交互告警"请求xxxxx设备的listener接口..." 里面的xxxx
     * @param type
     * @param notification
     */
    void onNotification(String type, Object notification);


    void onAppInfo(String type, Object notification);

}
