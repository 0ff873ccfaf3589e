/*
 * Weex module that passes share requests and activity results to the ShareUtil singleton, checks
 * whether a particular app is installed, and opens the system Wi-Fi picker.
 */
package com.obbetia.weexbase.module;

import android.content.Intent;
import android.util.Log;

import com.share.ShareUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;

public class CallPhoneModule extends WXModule {
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result delivered to this module is forwarded, whatever its request code.
        ShareUtil.getInstance().onActivityResultData(requestCode, resultCode, data);
    }
    @JSMethod
    public void sendWebContentToQQ(HashMap<String, String> info){
        ShareUtil.getInstance().sendWebContentToQQ(info, mWXSDKInstance.getContext());
    }

    @JSMethod
    public void sendWebContentToWeixin(HashMap<String, String> info){
        ShareUtil.getInstance().sendWebContentToWeixin(info, mWXSDKInstance.getContext());
    }

    /**
     * Runs off the UI thread and returns the boolean straight to JavaScript.
     */
    @JSMethod(uiThread=false)
    public boolean isInstallWeixin(){
        return ShareUtil.getInstance().isInstallWeixin(mWXSDKInstance.getContext());
    }
    @JSMethod
    // 跳转WiFi配置界面
    public void gotoWifi(){
        Log.d("CallPhoneModule","gotoWifi");
        Intent intent = new Intent();
        intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
        // Starts the implicit Wi-Fi picker intent; if no activity handles it, startActivity throws
        // ActivityNotFoundException.
        mWXSDKInstance.getContext().  startActivity(intent);
    }
}
