/*
 * Reads the app's launch settings from an XML config through AppConfigXmlParser and derives page
 * URLs from them. init must run first, because it stores the context and replaces the initial
 * preferences object. The base and common URL helpers trim a launch URL back to its folder or to
 * that folder's parent.
 */
package com.alibaba.weex.commons.util;

import android.content.Context;
import android.util.Log;

public class AppConfig {
    private static Context mContext=null;
    private static AppPreferences sPreferences = new AppPreferences();
    private static final String TAG = "AppConfig";
    public static void init(Context context){
        mContext=context;
        loadAppSetting(context);
    }

    public static String getLaunchUrl(){
       return getLaunchUrl("local");
    }

    /**
     * The key is the type plus "_url", so "dev" reads "dev_url" and null falls back to
     * "local_url". Only the dev key also checks the "app_config" shared preferences, whose stored
     * value overrides the XML one; this needs mContext from init.
     */
    public static String getLaunchUrl(String type) {
       String key = "local_url";
       if(type == null) {
            key = "local_url";
       }else{
            key = type+"_url";
       }                                    

       String value = sPreferences.getString(key, "file://assets/vhome/Index.js");
        
       if(key.equals("dev_url")){
           value = mContext.getSharedPreferences(
                   "app_config", Context.MODE_PRIVATE).getString("dev_url", value);
       }
       Log.i(TAG,"getLaunchUrl "+key +" "+value);
       return value;
    }

    public static String  getBaseUrl(String type){
        String url=getLaunchUrl(type);
        return url.substring(0, url.lastIndexOf('/')+1);
    }
    public static String getCommUrl() {
        //file://App/debug/Index.js to file://App/
        String url = getLaunchUrl();
        // Drops the file name, then the last folder, giving one level above getBaseUrl().
        String url1 = url.substring(0, url.lastIndexOf('/'));
        String url2 = url1.substring(0, url1.lastIndexOf('/')+1);
        return url2;
    }
    public static String getBaseUrl(){
        String url=getLaunchUrl();
        return url.substring(0, url.lastIndexOf('/')+1);
    }

    public static String getDebugHost() {
        return sPreferences.getString("debug_host", "192.168.50.19");
    }

    private static void loadAppSetting(Context context) {
        AppConfigXmlParser parser = new AppConfigXmlParser();
        parser.parse(context);
        sPreferences = parser.getPreferences();
    }

    public static String getLocalUrl() {
        return sPreferences.getString("local_url", "file://assets/vhome/Index.js");
    }
}
