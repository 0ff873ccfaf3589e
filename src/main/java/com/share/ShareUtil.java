/*
 * Process-wide entry point for sharing. One lazily created instance forwards each call unchanged
 * to the ShareInterface installed with setShareInterface. setShareInterface must run before any
 * share call, because the forwarding methods use shareInterface directly.
 */
package com.share;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public class ShareUtil {

    private static ShareUtil mInstance;

    private ShareInterface shareInterface;

    public static ShareUtil getInstance() {
        if (mInstance == null) {
            mInstance = new ShareUtil();
        }
        return mInstance;
    }

    private ShareUtil() {
    }

    /**
     * A later call replaces the implementation for every caller of the shared instance.
     */
    public void setShareInterface(ShareInterface shareInterface){
        this.shareInterface = shareInterface;
    }

    public void sendWebContentToQQ(HashMap<String,String> map, final Context context){
        shareInterface.sendWebContentToQQ(map,context);
    }
    public void onActivityResultData(int requestCode, int resultCode, Intent data){
        shareInterface.onActivityResultData(requestCode,resultCode,data);
    }
    public boolean isInstallWeixin(Context context){
        return shareInterface.isInstallWeixin(context);
    }

    public void sendWebContentToWeixin(HashMap<String,String> map, Context context){
        shareInterface.sendWebContentToWeixin(map,context);
    }

}
