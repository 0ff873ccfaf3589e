/*
 * Forwards Wi-Fi connection info from the NetworkInfoWatcher for the instance's context to Weex
 * JS. watchNetwork keeps one JS callback and one registered listener per module, getSSIDInfo
 * answers once, and updateNetwork pushes the current info to the kept callback on demand.
 * onActivityDestroy unregisters the listener and drops the callback, so updates stop when the
 * activity ends.
 */
package com.obbetia.weexbase.module;

import com.obbetia.weexbase.comm.ConnectInfoCallback;
import com.obbetia.weexbase.comm.NetworkInfoWatcher;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;

/**
 * TODO: 监听变化
 */

public class WeexBaseUtils extends WXModule {

    /**
     * Holds the listener registered with the watcher so it can be removed when it is replaced or
     * the activity is destroyed.
     */
    private ConnectInfoCallback connectInfoCallback;
    private JSCallback mCallback;


    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        //取消网络监听
        if (connectInfoCallback!=null) {
            // Removing the listener stops the watcher from calling into this module after the
            // activity is gone.
            NetworkInfoWatcher.getInstance(mWXSDKInstance.getContext()).remove(connectInfoCallback);
            connectInfoCallback=null;
        }

        if (mCallback!=null)
            mCallback=null;
    }

    /**
     * Sends the current Wi-Fi info at once, then again on every watcher change. Calling it again
     * replaces mCallback and the registered listener.
     */
    @JSMethod
     public void watchNetwork(JSCallback mCallback) {
        this.mCallback=mCallback;
        if (connectInfoCallback!=null)
            NetworkInfoWatcher.getInstance(mWXSDKInstance.getContext()).remove(connectInfoCallback);
        connectInfoCallback = new ConnectInfoCallback() {
            @Override
            public void onWifiInfo(HashMap<String,Object> map) {
               // Reads the field, not the parameter, so a later watchNetwork call redirects
               // delivery and onActivityDestroy cuts it off.
               if (WeexBaseUtils.this.mCallback!=null)
                WeexBaseUtils.this.mCallback.invokeAndKeepAlive(map);
            }
        };
        // Current info is sent before the listener is added, so JS first gets the present state
        // and then each change.
        mCallback.invokeAndKeepAlive(NetworkInfoWatcher.getInstance(mWXSDKInstance.getContext()).getWifiInfo());
        NetworkInfoWatcher.getInstance(mWXSDKInstance.getContext()).add(connectInfoCallback);
    }

    @JSMethod
    public void getSSIDInfo(JSCallback mCallback) {
        mCallback.invoke(NetworkInfoWatcher.getInstance(mWXSDKInstance.getContext()).getWifiInfo());
    }


    @JSMethod
    public void updateNetwork() {
        HashMap<String,Object> map=NetworkInfoWatcher.getInstance(mWXSDKInstance.getContext()).getWifiInfo();
        // Does nothing until watchNetwork has stored a callback, or after onActivityDestroy has
        // cleared it.
        if (null!=mCallback){
            mCallback.invokeAndKeepAlive(map);
        }
    }


}
