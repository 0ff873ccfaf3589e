/*
 * Drives one WeexDialog per module instance. init builds the dialog from an id and a callback, and
 * show, dismiss and isShowing all act on that dialog, so init must run first. When the activity is
 * destroyed the dialog is dismissed and then released. On resume the init callback receives the
 * string "onActivityResume".
 */
package com.obbetia.weexbase.module;

import android.util.Log;

import com.obbetia.weexbase.dialog.WeexDialog;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class DialogBModule extends WXModule {

    private static final String TAG = "DialogModule";

    private WeexDialog dialog;

    /**
     * Kept only so onActivityResume can notify the page.
     */
    private JSCallback jsCallback;

    //初始化dialog
    @JSMethod
    public void init(String dialogId,JSCallback callback){
        // Each init builds a new dialog and replaces the one held in the field.
        dialog = new WeexDialog(mWXSDKInstance.getContext(),dialogId);
        dialog.init(callback);
        jsCallback = callback;
    }

    //显示dialog
    @JSMethod
    public void show(String paramJson,int dialogWidth,int dialoghigh,int animationId,int dialogGravity){
        // The dialog takes the given size at no offset; the animation id and the gravity number are
        // not used.
        dialog.show(paramJson,0,0,dialogWidth,dialoghigh);
    }

    @JSMethod
    public void dismiss(){
        dialog.dismiss();
    }

    @Override
    public void onActivityDestroy() {
        // Dismissed before release, so the dialog is closed before its resources are freed.
        dismiss();
        dialog.release();
        super.onActivityDestroy();
    }

    @JSMethod(uiThread = false)
    public boolean isShowing() {
        return dialog.isShowing();
    }

    @Override
    public void onActivityResume() {
        Log.d(TAG, "onActivityResume() called");
        if (jsCallback != null) {
            jsCallback.invokeAndKeepAlive("onActivityResume");
        }
        super.onActivityResume();
    }

}
