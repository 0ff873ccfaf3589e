/*
 * Lazily supplies one shared ICCUserApi, building DefaultCCUserApiImpl on the first call;
 * setInstance replaces it, and passing null makes the next call rebuild the default.
 */
package com.selsarix.api;

import com.selsarix.ccApiImpl.DefaultCCUserApiImpl;

/**
 * @explain 账号登录退出相关接口
 */
public class CCUserApi {

    private static ICCUserApi instance;

    public static synchronized ICCUserApi getInstance(){
        if(instance==null){
            instance = new DefaultCCUserApiImpl();
        }
        return instance;
    }

    public static void setInstance(ICCUserApi instance) {
        CCUserApi.instance = instance;
    }

}
