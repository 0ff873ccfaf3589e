/*
 * Weex module that gathers device, panel and app package details into one map for a JS callback,
 * and reads or writes WebView cookies for a URL. getBasicInfo() draws on getUuid(),
 * getMacAddress() and the Info singleton, while the cookie methods go through the process-wide
 * CookieManager.
 */
package com.obbetia.weexbase.module;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.obbetia.panel.Info;
import com.obbetia.weexbase.module.utils.NotchInScreenUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BasicInfo extends WXModule {
    @JSMethod
    public void getBasicInfo(JSCallback callback){
        Map<String,Object> map = new HashMap<>();
        map.put("vendor", Build.MANUFACTURER);
        map.put("brand", Build.BRAND);
        map.put("did", getUuid());
        map.put("os_vername", Build.VERSION.CODENAME);
        map.put("os_vercode", Build.VERSION.SDK_INT);
        map.put("chip", Build.HARDWARE);
        map.put("os", "Android");
        map.put("model", Build.MODEL);
        // The instance context is cast to Activity, so a non-Activity context throws
        // ClassCastException.
        map.put("isNotchInScreen", NotchInScreenUtils.hasNotchInScreen((Activity) mWXSDKInstance.getContext()));
        map.put("notchInScreenHeight", NotchInScreenUtils.NotchInScreenHeight);
        Info info = Info.getInstance();
        // Panel ids are added only when a screen id is set, and aiot_lib only when its info is
        // non-empty.
        if (!info.getScreen_id().equals("")) {
            map.put("panel_screen_id", info.getScreen_id());
            map.put("panel_gateway_id", info.getDevice_id());
        }
        if (!info.getAiotLibInfo().equals("")) {
            map.put("aiot_lib", info.getAiotLibInfo());
        }
        map.put("mac", getMacAddress());
        try {
            Context context =  mWXSDKInstance.getContext();
            if (null != context) {
                // A failed package lookup is printed and leaves the three pkg_ keys out of the
                // map.
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                map.put("pkg_vername", packageInfo.versionName);

                int versionCode = packageInfo.versionCode;

                map.put("pkg_vercode", versionCode);
                map.put("pkg_name", packageInfo.packageName);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("pkg_channel", "official ");
        // Logged before pkg_buildType is put, so the log line lacks that key.
        Log.v("BaseInfo",map.toString());
        map.put("pkg_buildType","release");
        callback.invoke(map);
    }
    private String mUuid;
    /**
     * Computed once per module instance: ANDROID_ID when a context exists, else the current time
     * in milliseconds; a null ANDROID_ID leaves the cache empty, so the lookup repeats on the next
     * call.
     */
    public  String getUuid() {
        if (mUuid == null) {
            if(mWXSDKInstance.getContext() == null){
                mUuid =   ""+new Date().getTime();
            }else {
                mUuid = Settings.Secure.getString(mWXSDKInstance.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }

        return mUuid;
    }
    public static String getMacAddress() {
        String mac_s = "";
        StringBuffer buf = new StringBuffer();
        byte[] mac = null;
        try {
            // Tries eth1 first and falls back to wlan0; a missing interface, a missing hardware
            // address or a SocketException each return the fixed fallback string.
            NetworkInterface ne = NetworkInterface.getByName("eth1");
            if (ne == null) {
                ne = NetworkInterface.getByName("wlan0");
            }
            if (ne == null){
                return "02:00:00:00:00:02";
            }
            mac = ne.getHardwareAddress();
            if (mac == null) {
                return "02:00:00:00:00:02";
            }
            for (byte b : mac) {
                // Each byte becomes two uppercase hex digits plus a colon, read as unsigned, e.g.
                // bytes 0x0A, 0xFF give "0A:FF:" before the last colon is dropped.
                buf.append(String.format("%02X:", b));
            }
            // Guards against a zero-length address, which yields an empty string.
            if (buf.length() > 0) {
                buf.deleteCharAt(buf.length() - 1);
            }
            mac_s = buf.toString();
        } catch (SocketException e) {
            e.printStackTrace();
            return "02:00:00:00:00:02";
        }
        return mac_s;
    }

    @JSMethod
    public void getCookieForUrl(String url,JSCallback callback){
        CookieManager cookieManager = CookieManager.getInstance();
        // CookieManager returns null when no cookie is stored for the url, and that null is passed
        // to the callback.
        String cookie = cookieManager.getCookie(url);
        callback.invoke(cookie);
    }





    @JSMethod
    public void setCookieForUrl(String url,String cookies,JSCallback callback){
        // Each "; "-separated item is stored on its own; items with no value after "=", such as
        // "a" or "a=", are skipped, while "a=b=c" is kept whole. For example "a=1; b=2" stores two
        // cookies.
        String[] items = cookies.split("; ");
        CookieManager cookieManager = CookieManager.getInstance();
        Context context =  mWXSDKInstance.getContext();
        if (null != context) {
            // CookieSyncManager.getInstance() needs createInstance() first, so the later sync sits
            // under the same context check.
            CookieSyncManager.createInstance(mWXSDKInstance.getContext());
        }
        cookieManager.setAcceptCookie(true);
        for (String item:items){
            String[] k_v = item.split("=");
            if (k_v.length >=2){
                // Max-Age 92629743 seconds is about 1072 days. The domain attribute is set to the
                // url's host, or to the whole url string when it has no host.
                String cookie = item+"; version=0; sessionOnly=FALSE; partition=none; path=/; isSecure=FALSE; Max-Age=92629743;";
                String host = Uri.parse(url).getHost();
                cookie = cookie+" domain="+(host != null ? host : url)+";";
                cookieManager.setCookie(url,cookie);
                Log.i("BasicInf","setCookieForUrl item: "+cookie);
            }
        }
        // flush() persists the cookies to storage on API 21 and above.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        }
        if (null != context) {
            CookieSyncManager.getInstance().sync();
        }
        // Reads back what the store now holds for the url, which can include cookies set earlier.
        String retCookie = CookieManager.getInstance().getCookie(url);
        Log.i("BasicInf","setCookieForUrl retCookie: "+retCookie);
        callback.invoke(retCookie);
    }
}
