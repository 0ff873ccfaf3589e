/*
 * Weex module giving JavaScript a toast, a modal alert that reports back on confirmation, and a
 * synchronous echo that prefixes the message.
 */
package com.obbetia.weexbase.module;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class AppskyUIModule extends WXModule {

    @JSMethod
    public void simple(String msg){
        Toast.makeText(mWXSDKInstance.getContext(),msg, Toast.LENGTH_SHORT).show();
    }

    @JSMethod
    public void call(final String msg, final JSCallback callback){
        AlertDialog.Builder builder = new AlertDialog.Builder(mWXSDKInstance.getContext());
        builder.setTitle("demo");
        builder.setMessage(msg);
        // The callback fires only from the confirm button, once, with the message prefixed; since
        // the dialog is not cancelable, back or outside taps cannot dismiss it without a reply.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(callback!=null){
                    callback.invoke("返回："+msg);
                }
            }
        });
        builder.setCancelable(false).create().show();
    }
//同步方法：不在UI线程执行，直接返回结果
    @JSMethod(uiThread = false)
    public String retMsg(String msg){
        return "返回："+msg;
    }


}
