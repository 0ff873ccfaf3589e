/*
 * Provides static UI helpers for an ExtendWebView bridge: a short toast, a confirm dialog that
 * answers JS, and a string echo with a fixed prefix.
 */
package com.obbetia.weexbase.module;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import app.jaltero.framework.extend.view.ExtendWebView;
import app.jaltero.framework.extend.view.webviewBridge.JsCallback;

public class WebskyUIModule {

    public static void simple( ExtendWebView webView, String text){
        Toast.makeText(webView.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The dialog cannot be dismissed by back or by an outside touch, so the callback runs only
     * from the button, receiving msg behind the same prefix that retMsg uses; a
     * JsCallbackException is printed and not passed on.
     */
    public static void call(ExtendWebView webView, final String msg, final JsCallback callback){
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(webView.getContext());
        localBuilder.setTitle("demo");
        localBuilder.setMessage(msg);
        localBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(callback != null) {
                    try {
                        callback.apply("返回：" + msg);
                    } catch (JsCallback.JsCallbackException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        localBuilder.setCancelable(false).create().show();
    }



    /**
     * Builds the same prefixed reply as the dialog button; for example, text "ok" returns the
     * prefix followed by "ok".
     */
    public static String retMsg( ExtendWebView webView, String text){
        return "返回："+text;
    }
}
