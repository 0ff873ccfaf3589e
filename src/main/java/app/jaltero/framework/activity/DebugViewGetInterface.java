/*
 * Accessors a debug view uses to reach its host page: Weex instance, body container, context,
 * activity, page info, reload, a handler and a UI-thread runner.
 */
package app.jaltero.framework.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import app.jaltero.framework.extend.bean.PageBean;

import com.taobao.weex.WXSDKInstance;

interface DebugViewGetInterface {
    WXSDKInstance getWXSDKInstance();

    ViewGroup getBodyViewGroup();

    Context getContext();

    Activity getActivity();

    PageBean getPageInfo();

    void reload();

    Handler getHandler();

    void runOnUiThread(Runnable runnable);
}
