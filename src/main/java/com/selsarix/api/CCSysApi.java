/*
 * Lazily supplies one shared ICCSysApi, building DefaultCCSysApiImpl on the first call;
 * setInstance replaces it, and passing null makes the next call rebuild the default.
 */
package com.selsarix.api;

import com.selsarix.ccApiImpl.DefaultCCSysApiImpl;

/**
 * @explain 系统相关ccos接口
 */
public class CCSysApi {

    private static ICCSysApi instance;

    public static synchronized ICCSysApi getInstance(){
        if(instance==null){
            instance = new DefaultCCSysApiImpl();
        }
        return instance;
    }

    public static void setInstance(ICCSysApi instance) {
        CCSysApi.instance = instance;
    }

}
