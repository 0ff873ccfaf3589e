/*
 * Manages any number of WeexDialogs, each keyed by a tag string and paired with its own JS
 * callback in one map. init and show both create the entry on first use of a tag, so show alone is
 * enough to open a dialog. A null tag makes every call a no-op (isShowing returns false), and an
 * unknown tag is ignored by dismiss and isShowing. Activity destroy releases every dialog and
 * empties the map; activity resume sends "onActivityResume" to each stored callback.
 */
package com.obbetia.weexbase.module;

import android.util.Log;

import com.obbetia.weexbase.dialog.WeexDialog;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DialogModuleNew extends WXModule {

    private static final String TAG = "DialogModuleNew";

    /**
     * isShowing runs with uiThread = false, so the map is read on a different thread from the
     * UI-thread methods that write it.
     */
    private final Map<String, DialogWrapper> mDialogMap = new ConcurrentHashMap<>();

    /**
     * Pairs a dialog with the callback it was created with, so resume can notify each page
     * callback.
     */
    private static class DialogWrapper {
        JSCallback callback;
        WeexDialog dialog;
    }

    //初始化dialog
    @JSMethod
    public void init(String tag, JSCallback callback){
        Log.i(TAG, "init: ");
        if (tag == null) { return; }
        DialogWrapper dialogWrapper = mDialogMap.get(tag);
        // An existing tag is left as is: a repeat init keeps the first dialog and the first
        // callback.
        if (dialogWrapper == null) {
            dialogWrapper = new DialogWrapper();
            dialogWrapper.dialog = new WeexDialog(mWXSDKInstance.getContext(), tag);
            dialogWrapper.callback = callback;
            mDialogMap.put(tag, dialogWrapper);
            dialogWrapper.dialog.init(callback);
        }
    }

    //显示dialog
    @JSMethod
    public void show(String paramJson,int x,int y,int width,int height,String tag,JSCallback callback){
        Log.i(TAG, "show: ");
        if (tag == null) { return; }
        DialogWrapper dialogWrapper = mDialogMap.get(tag);
        // A tag not yet seen is created here with show's callback; a known tag keeps its original
        // callback and the one passed now is ignored.
        if (dialogWrapper == null) {
            dialogWrapper = new DialogWrapper();
            dialogWrapper.dialog = new WeexDialog(mWXSDKInstance.getContext(), tag);
            dialogWrapper.callback = callback;
            mDialogMap.put(tag, dialogWrapper);
            dialogWrapper.dialog.init(callback);
        }
        dialogWrapper.dialog.show(paramJson, x, y, width, height);
    }

    @JSMethod
    public void dismiss(String tag){
        if (tag == null) { return; }
        DialogWrapper dialogWrapper = mDialogMap.get(tag);
        if (dialogWrapper == null) { return; }
        dialogWrapper.dialog.dismiss();
    }

    @JSMethod(uiThread = false)
    public boolean isShowing(String tag) {
        if (tag == null) { return false; }
        DialogWrapper dialogWrapper = mDialogMap.get(tag);
        if (dialogWrapper == null) { return false; }
        return dialogWrapper.dialog.isShowing();
    }

    @Override
    public void onActivityDestroy() {
        // Every dialog is released and the map cleared, so a later init or show with any tag
        // builds a fresh dialog.
        for (Map.Entry<String, DialogWrapper> stringDialogWrapperEntry : mDialogMap.entrySet()) {
            stringDialogWrapperEntry.getValue().dialog.release();
        }
        mDialogMap.clear();
        super.onActivityDestroy();
    }

    @Override
    public void onActivityResume() {
        for (Map.Entry<String, DialogWrapper> stringDialogWrapperEntry : mDialogMap.entrySet()) {
            JSCallback callback = stringDialogWrapperEntry.getValue().callback;
            // Entries created with a null callback are skipped.
            if (callback != null) {
                callback.invokeAndKeepAlive("onActivityResume");
            }
        }
        super.onActivityResume();
    }

}
