/*
 * Weex module that reports device and app details to script, manages WebView cookies and prompts
 * about disabled notifications. syncGetBasicInfo builds a map from Build fields, the MAC address,
 * an id from getUuid and the package info, and getBasicInfo passes that same map to a callback.
 * The cookie methods go through the process-wide CookieManager. isNotificationEnable can show a
 * dialog that leads to gotoSet, which opens the system notification settings for this app. The id
 * is cached in mUuid per module instance after the first lookup.
 */
package com.obbetia.wxp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import androidx.core.app.NotificationManagerCompat;
import androidx.appcompat.app.AlertDialog;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.obbetia.smartsystem.vhome.WXPageActivity;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Date;
import java.util.HashMap;

public class BasicInfo extends WXModule {

    private String mUuid;
    private String TAG = "BasicInfo";

    /**
     * Reads the hardware address of eth1, falling back to wlan0, and formats each byte as two
     * upper-case hex digits joined by colons. A missing interface, a missing address or a
     * SocketException all return the same fixed fallback string.
     */
    public static String getMacAddress() {
        StringBuffer sb = new StringBuffer();
        try {
            NetworkInterface nif = NetworkInterface.getByName("eth1");
            if (nif == null) {
                nif = NetworkInterface.getByName("wlan0");
            }
            if (nif == null) {
                return "02:00:00:00:00:02";
            }
            byte[] mac = nif.getHardwareAddress();
            if (mac == null) {
                return "02:00:00:00:00:02";
            }
            for (byte b : mac) {
                // For example, the bytes 0x0a and 0xff give "0A:FF:" at this point, and the
                // trailing colon is removed below.
                sb.append(String.format("%02X:", new Object[]{Byte.valueOf(b)}));
            }
            if (sb.length() > 0) {
                // Drops the colon left after the last byte; the length check keeps an empty
                // address array from failing here.
                sb.deleteCharAt(sb.length() - 1);
            }
            return sb.toString();
        } catch (SocketException e) {
            e.printStackTrace();
            return "02:00:00:00:00:02";
        }
    }

    /**
     * uiThread=false lets script call this synchronously and receive the map as its return value.
     * The three package fields are added only when a context exists and the package lookup
     * succeeds, while the channel and build type are fixed strings.
     */
    @JSMethod(uiThread = false)
    public HashMap<String, Object> syncGetBasicInfo(){
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("vendor", Build.MANUFACTURER);
        hashMap.put("brand", Build.BRAND);
        hashMap.put("did", this.getUuid());
        hashMap.put("os_vername", Build.VERSION.CODENAME);
        hashMap.put("os_vercode", Build.VERSION.SDK_INT);
        hashMap.put("chip", Build.HARDWARE);
        hashMap.put("os", "Android");
        hashMap.put("model", Build.MODEL);
        hashMap.put("mac", getMacAddress());

        PackageInfo packageinfo = null;
        try{
            // A failed lookup is only printed, so the map is still returned, just without the pkg_
            // entries.
            Context context = mWXSDKInstance.getContext();
            if(context != null) {
                packageinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if(packageinfo != null) {
            hashMap.put("pkg_vername", packageinfo.versionName);
            hashMap.put("pkg_vercode", packageinfo.versionCode);
            hashMap.put("pkg_name", packageinfo.packageName);
        }
        hashMap.put("pkg_channel", "official");
        hashMap.put("pkg_buildType", "release");
        return hashMap;
    }

    @JSMethod
    public void getBasicInfo(final JSCallback callback) {
        callback.invoke(syncGetBasicInfo());
    }

    /**
     * Computed once and cached in mUuid. With a context it is the Settings.Secure ANDROID_ID.
     * Without one it is the current time in milliseconds as a string, so each module instance
     * created without a context gets its own value.
     */
    public String getUuid() {
        if(mUuid == null) {
            if(mWXSDKInstance.getContext() == null){
                mUuid = "" + new Date().getTime();
            }else {
                mUuid = Settings.Secure.getString(mWXSDKInstance.getContext().getContentResolver(), "android_id");
            }
        }
        return mUuid;
    }

    @JSMethod
    public void getCookieForUrl(String url, JSCallback callback){
        CookieManager manager = CookieManager.getInstance();
        // The callback receives null when no cookie is stored for the URL.
        String retCookie = manager.getCookie(url);
        callback.invoke(retCookie);
    }

    @JSMethod
    public void setCookieForUrl(String url, String cookies, JSCallback callback){

        // Expects cookies as name=value pairs separated by a semicolon and one space. Items that
        // split into fewer than two parts on '=' are skipped below, so in "sid=abc; flag; x=" only
        // "sid=abc" is set.
        String[] itemArray = cookies.split("; ");
        CookieManager manager = CookieManager.getInstance();
        Context context =  mWXSDKInstance.getContext();
        if (context != null) {
            CookieSyncManager.createInstance(mWXSDKInstance.getContext());
        }

        manager.setAcceptCookie(true);
        for(String item: itemArray) {
            String[] kv = item.split("=");
            if(kv.length>=2){
                // Each kept item gets fixed attributes appended, including path=/ and a domain
                // taken from the URL's host, or the raw URL when it has no host; a URL whose host
                // is h gives "domain=h;".
                String cookie = item + "; version=0; sessionOnly=FALSE; partition=none; path=/; isSecure=FALSE; Max-Age=92629743;";
                String host = Uri.parse(url).getHost();
                cookie = cookie + " domain=" + (host != null ? host : url) + ";";
                manager.setCookie(url, cookie);
                Log.i("BasicInf", "setCookieForUrl item: " + cookie);
            }
        }

        // flush writes cookies to storage on API 21 and up. The CookieSyncManager sync below needs
        // the instance created earlier, which is why both steps check for a context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            manager.flush();
        }
        if (context != null) {
            CookieSyncManager.getInstance().sync();
        }
        // Reads the cookies back so the callback reports what the manager actually holds for the
        // URL.
        String retCookie = CookieManager.getInstance().getCookie(url);
        Log.i("BasicInf", "setCookieForUrl retCookie: " + retCookie);
        callback.invoke(retCookie);
    }

    @JSMethod
    public void getScreenOrientation(final JSCallback callback){
        mWXSDKInstance.getContext().getResources().getConfiguration();
        // Reports the value held in the static field WXPageActivity.ori as it is.
        callback.invoke(WXPageActivity.ori);
    }

    @JSMethod
    public void isNotificationEnable(final JSCallback callback) {
        Context context = mWXSDKInstance.getContext();
        boolean isOpened = false;
        Log.v(TAG, "NotificationsEnabled:" + isOpened);
        try {
            // Any exception leaves isOpened false, which also triggers the prompt below.
            isOpened = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.v(TAG, "NotificationsEnabled:" + isOpened);
        if (!isOpened) {
            // The dialog is shown before the callback runs, and the callback receives false
            // whichever button the user picks.
            buildAlertMessageNoNotification();
        }
        callback.invoke(isOpened);
    }

    /**
     * The dialog cannot be cancelled by tapping outside it, so the user must press a button. The
     * positive button closes it and calls gotoSet, and the negative button only closes it.
     */
    private void buildAlertMessageNoNotification() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mWXSDKInstance.getContext());
        builder.setMessage("发现您关闭了通知，会错过小维智联推给您的重要消息，建议打开哟")
               .setCancelable(false)
               .setPositiveButton("好的", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                gotoSet();
            }
        }).setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    @JSMethod
    private void gotoSet() {
        final Context context = mWXSDKInstance.getContext();
        final Intent intent = new Intent();
        // API 26 and up pass the package under the platform's app-package extra. API 21 to 25 pass
        // the package name and uid under older extra keys. Below 21 the app's details screen is
        // opened instead.
        if (Build.VERSION.SDK_INT >= 26) { // android 8.0引导
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // android 5.0-7.x
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else { // android 5.0以下
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // NEW_TASK lets startActivity work when the context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
