/*
 * Accessors a JSUpdateView needs from its host page: Weex instance, body container, context,
 * activity, page info, reload and a UI-thread runner.
 */
package app.jaltero.framework.activity;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import app.jaltero.framework.extend.bean.PageBean;

import com.taobao.weex.WXSDKInstance;

interface UpdateViewGetInterface {
    WXSDKInstance getWXSDKInstance();

    ViewGroup getBodyViewGroup();

    Context getContext();

    Activity getActivity();

    PageBean getPageInfo();

    void reload();

    void runOnUiThread(Runnable r);
}
