/*
 * Defines the service model's contract: session id and native library setup, SSE registration and
 * device sync, network receiver control, and relaying account and push events to the binder and
 * native library.
 */
package com.sollera.aiotlib.service.model;

import com.sollera.aiotlib.common.bean.SsePushBean;

public interface IAIOTServiceModel {
    /**
     * 初始化SID
     */
    void initSID();

    /**
     * 初始化RustLib
     */
    void initRustLib();

    /**
     * SID初始化完成，通知Binder
     */
    void onInitScreenId(String screenId);

    /**
     * 注册控屏iot的sse连接
     */
    void registerIotSse();

    /**
     * Syncs the device list to the voice assistant.
     */
    void deviceListForSync();

    /**
     * Unregisters the IoT SSE connection on the backend.
     */
    void unRegisterIotSse();

    /**
     * Registers SSE when logged in; when logged out, cancel decides whether to unregister.
     */
    void registerSSE(boolean cancel);

    /**
     * 注册断网的广播
     */
    void registerNetworkReceiver();

    /**
     * 取消注册断网广播
     */
    void unRegisterNetworkReceiver();

    /**
     * 账号发生变化的时候，通知Binder和RustLib
     */
    void noticeRustLibAccountChange();

    /**
     * Sse网络服务有消息的时候，同步传递给Binder和RustLib
     */
    void noticeRustLibSsePushMessage(SsePushBean ssePushBean);

    /**
     * Releases the channel and the network receiver.
     */
    void onDestroy();

}
