package com.obbetia.weexbase.module;

import android.content.Context;
import android.content.res.Resources;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

/**
 * Tells pages about the system navigation bar at the bottom of the screen, so they can keep their
 * content above it.
 */
public class NavigationBarUtils extends WXModule {

    /** Whether the system shows a navigation bar (on-screen buttons) on this device. */
    @JSMethod(uiThread = false)
    public boolean hasNavigationBar() {
        Resources res = mWXSDKInstance.getContext().getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    /** The navigation bar's height in px; 0 when the device shows none. */
    @JSMethod(uiThread = false)
    public int getNavigationBarHeight() {
        if (!hasNavigationBar()) {
            return 0;
        }
        Context context = mWXSDKInstance.getContext();
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
