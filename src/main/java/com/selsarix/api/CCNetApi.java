/*
 * Lazily supplies one shared ICCNetApi, building DefaultCCNetApiImpl on the first call;
 * setInstance replaces it, and passing null makes the next call rebuild the default.
 */
package com.selsarix.api;

import com.selsarix.ccApiImpl.DefaultCCNetApiImpl;

/**
 * @explain 网络相关ccos接口
 */
public class CCNetApi {

    private static ICCNetApi instance;

    public static synchronized ICCNetApi getInstance(){
        if(instance==null){
            instance = new DefaultCCNetApiImpl();
        }
        return instance;
    }

    public static void setInstance(ICCNetApi instance) {
        CCNetApi.instance = instance;
    }

}
