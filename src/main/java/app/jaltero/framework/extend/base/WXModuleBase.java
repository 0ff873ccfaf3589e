/*
 * Gives Weex modules their instance's context, raw or cast to PageInterface.
 */
package app.jaltero.framework.extend.base;

import android.content.Context;

import app.jaltero.framework.extend.interfaces.PageInterface;

import com.taobao.weex.common.WXModule;

public class WXModuleBase extends WXModule {
    /**
     * Throws ClassCastException if the context is not a PageInterface.
     */
    public PageInterface getActivity(){
        return (PageInterface) mWXSDKInstance.getContext();
    }
    public Context getContext(){
        return mWXSDKInstance.getContext();
    }
}
