/*
 * Loads a JavaScript service bundle named in the app config from the packaged assets and registers
 * it with the Weex engine under a fixed service name. registerJSService starts the asynchronous
 * load. The success callback sets the shared loaded flag and then notifies every listener in the
 * static callback set, which add and remove maintain. Listeners added after loading has finished
 * are not called back, so they should check isLoaded first.
 */
package com.obbetia.weexbase.service;

import android.content.Context;
import android.util.Log;

import app.jaltero.framework.extend.module.eeuiBase;
import app.jaltero.framework.extend.module.eeuiCommon;

import com.obbetia.weexbase.comm.FileLoader;
import com.taobao.weex.WXSDKEngine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class JSService {

    public interface JSServiceCallback {
        void onRegister();
    }

    static private HashSet<JSServiceCallback> callbacks = new HashSet<JSServiceCallback>();

    static private boolean sIsLoaded = false;
    private static final String TAG = "JSService";

    /**
     * Reads the whole stream in the given charset and joins the lines with their terminators
     * removed, so "a\nb\r\n" yields "ab"; try-with-resources closes the underlying stream as well.
     */
    public static String convert(final InputStream is, final Charset cs) throws IOException {
        final StringBuilder out = new StringBuilder();
        try (final BufferedReader in = new BufferedReader(new InputStreamReader(is, cs))) {
            for (String line = null; (line = in.readLine()) != null; ) {
                out.append(line);
            }
        }
        return out.toString();
    }


    public static boolean isLoaded(){
        return sIsLoaded;
    }

    public static void registerJSService(final Context context, final HashMap<String, Object> options){
        eeuiCommon.getVariateStr("__system:deBugSocket:Host");
        String js_service = eeuiBase.config.getString("jsService", "");
        // An empty or missing jsService setting ends here, leaving isLoaded false and running no
        // callback.
        if(js_service.equals("")) {
            Log.w(TAG, "registerJSService() called js_service null ");
            return ;
        }
        String url= "file://assets/eeui/" + js_service;

        // options must not be null, since toString is called on it here.
        Log.d(TAG, "registerJSService url: "+url+" options: "+options.toString());

        FileLoader.loadUrl(context, url, new FileLoader.ContentCallback() {
            @Override
            public void onData(String data) {
                // The loaded flag is set even when registerService returns false; that result is
                // only logged.
                boolean b = WXSDKEngine.registerService("VhomeService", data, options);
                sIsLoaded = true;
                Log.d(TAG, "registerJSService content length: "+data.length()+" result:"+b);
                // HashSet iteration has no defined order, so listeners must not rely on being
                // called in any sequence.
                for(Iterator it = callbacks.iterator(); it.hasNext();) {
                    JSServiceCallback cb = (JSServiceCallback)it.next();
                    cb.onRegister();
                }
            }

            @Override
            public void onFail(String message) {
                // On failure only a log line is written: the flag stays false and no listener is
                // told.
                Log.d(TAG, "registerJSService loadUrl fail: "+message);
            }
        });
    }

    static public boolean add(JSServiceCallback obj) {
        return callbacks.add(obj);
    }
    static public boolean remove(Object obj) {
        return callbacks.remove(obj);
    }

}
