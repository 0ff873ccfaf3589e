/*
 * Contract for looking up service addresses by name, either blocking or through a callback, for
 * reading the whole name-to-list map, and for registering listeners for configuration changes.
 */
package com.selsarix.server.verification.api.core;

import java.util.List;
import java.util.Map;

public interface ServerVerificationApiInterface {

    /**
     * 同步方式，获取指定服务地址列表
     */
    List<String> getServerNameList(String serverName);

    /**
     * 异步方式，获取指定服务地址列表
     */
    void getServerNameListAsync(String serverName, ServerVerificationApiCallback callback);

    /**
     * 同步方式，获取所有本地配置
     */
    Map<String, List<String>> getAllConfig();

    /**
     * 增加配置更改回调
     */
    void addChangeCallback(ServerVerificationApiChangeCallback callback);

    /**
     * 移除配置更改回调
     */
    void removeChangeCallback(ServerVerificationApiChangeCallback callback);
}
