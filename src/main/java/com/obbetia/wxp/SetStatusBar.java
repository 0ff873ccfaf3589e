/*
 * Lets JavaScript switch the host Activity's status bar to light mode, with content laid out
 * behind it, on Android 6.0 and later.
 */
package com.obbetia.wxp;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;

public class SetStatusBar extends WXModule {



    protected  boolean useThemestatusBarColor=false;
    protected boolean useStatusBarColor=true;

    @JSMethod
    public void setStatusBar(boolean lightStatusBar){
        HashMap<String,Object> successInfo = new HashMap<String,Object>();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            Activity context = (Activity) mWXSDKInstance.getContext();
            // Only a true argument changes the window: false leaves the current flags as they are,
            // and below Android 6.0 nothing is changed.
            if (context!=null && lightStatusBar) {
                context.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            Log.v("lj","sdk>6");
            successInfo.put("success",true);

        }else {
            successInfo.put("success",false);
        }

    }


}
