/*
 * Defines the account contract: starting login and logout, reading the current user, token and
 * account map, and notifying registered listeners when login state changes. User details travel in
 * CCUserInfo, a plain holder of string fields.
 */
package com.selsarix.api;

import java.util.Map;

/**
 * @explain 账号相关
 */
public interface ICCUserApi {

    /**
     * 发起登录
     */
    void login(String userId);

    /**
     * 发起退出登录
     */
    void logout();

    /**
     * 登录状态变化监听器
     */
    interface IUserChangeListener {
        /**
         * Receives the account details that implementations hand over on a login state change.
         */
        public void userChange(CCUserInfo userInfo);
    }

    /**
     * 注册登录状态变化监听器
     */
    void registerUserChangeListener(IUserChangeListener listener);

    /**
     * 移除登录状态变化监听器
     */
    void unregisterUserChangeListener(IUserChangeListener listener);

    /**
     * 获取当前账号信息
     */
    CCUserInfo getCurUserInfo();

    /**
     * 用户信息类
     */
    class CCUserInfo {
        /**
         * Public, mutable and unchecked; any field left unset stays null.
         */
        public String userId;
        public String email;
        public String telephoneNo;
        public String userNick;
        public String address;
        public String userIcon;
        public String token;
    }

    String getOpenId();



    String getToken();
    Map<String,Object> getAccoutInfo();
    boolean hasLogin();
    boolean isNewApi();
}
