/*
 * Exposes one Weex method that, on API 23 and later, lets page content draw under the status bar
 * and switches the status bar to dark icons.
 */
package com.obbetia.weexbase.module;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;

/**
 * TODO: 状态栏相关设置
 */
public class SetStatusBar extends WXModule {
    protected boolean useThemestatusBarColor = false;
    protected boolean useStatusBarColor = true;




    @JSMethod
    public void setStatusBar(boolean themestatusBarColor) {
        HashMap<String, Object> returnMap = new HashMap<String, Object>();
        // The light status bar flag exists only from API 23, so older versions skip the window
        // change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Activity activity = (Activity) mWXSDKInstance.getContext();

            if (activity != null)

            {

                // Passing false changes nothing, and flags set by an earlier true call are not
                // cleared.
                if (themestatusBarColor) {

                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置状态栏黑色字体

                }

            }
            Log.v("lj", "sdk>6");
            returnMap.put("success", true);

        } else {
            returnMap.put("success", false);
        }
    }


}
