/*
 * Declares the listener that SkyGlobal.fireEvent calls with each key and its data.
 */
package com.obbetia.weexbase.module;

/**
 * TODO: 监听全局数据
 */
public interface SkyGlobalCallback {
    void onData(String key, String data);
}
