/*
 * Sharing contract that ShareUtil forwards to: send web links to QQ or WeChat, check for WeChat,
 * and pass activity results back.
 */
package com.share;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public interface ShareInterface {
    void sendWebContentToQQ(HashMap<String,String> map,Context context);
    void onActivityResultData(int requestCode, int resultCode, Intent data);
    boolean isInstallWeixin(Context context);
    void sendWebContentToWeixin(HashMap<String,String> map,Context context);
}
