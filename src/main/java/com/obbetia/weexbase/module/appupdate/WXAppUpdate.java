/*
 * Weex module that exposes app-update and navigation calls to JavaScript. updateAPP starts
 * DownloadService with the OTA action. On Android M and later, if storage permission is missing,
 * it first requests it and keeps the URL and name in fields; onRequestPermissionsResult then
 * starts the service only when every permission was granted. getOtaStatus reads the download id
 * that DownloadService saved in MemoryCache and returns its DownloadManager status and byte counts
 * through the callback. The remaining methods open a URL, the feedback screen, or activities in
 * another package.
 */
package com.obbetia.weexbase.module.appupdate;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.obbetia.weexbase.activity.FeedbackActivity;
import com.obbetia.weexbase.comm.MemoryCache;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;

public class WXAppUpdate extends WXModule {
    private String TAG = "WXAppUpdate";

    @JSMethod
    public void checkUpdate(JSCallback callback, String channel, int versionCode) {
    }

    /**
     * Holds a deferred updateAPP request while the permission dialog is shown.
     */
    private String downloadUrl = "";
    private String downloadAppName = "";
    /**
     * onRequestPermissionsResult matches results against this code.
     */
    private static final int PERMISSION_REQUEST_CODE = 2;
    private static final String[] NEEDED_PERMISSIONS = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    @JSMethod
    public void jumpToDownload(String url) {
        Context context = mWXSDKInstance.getContext();
        Uri uri = Uri.parse(url);
        // Any app that handles this URI for viewing, such as a browser, receives it.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    @JSMethod
    public void jumpToFeedback() {
        Log.v(TAG, "jumpToFeedback");
        Context context = mWXSDKInstance.getContext();
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    @JSMethod
    public void jumpToMall(String jumpPage, String valParam, int type) {
        Log.v(TAG, "jumpToMall page::" + jumpPage + "::params:::" + valParam);
        Context context = mWXSDKInstance.getContext();
        Intent intent = new Intent();
        ComponentName componentName = null;
        // Only three page names are mapped; only orderManage adds an extra, carrying type as
        // order_type, and valParam is only logged.
        if (jumpPage.equals("orderManage")) {
            //订单列表 跳转订单列表
            componentName = new ComponentName("com.obbetia.smartsystem.vhome", "com.selsarix.tvpi.module.mall.OrderListActivity");
            intent.putExtra("order_type", type);
        } else if (jumpPage.equals("addressManage")) {
            //地址管理
            componentName = new ComponentName("com.obbetia.smartsystem.vhome", "com.selsarix.tvpi.module.mall.AddressListActivity");

        } else if (jumpPage.equals("connectService")) {
            componentName = new ComponentName("com.obbetia.smartsystem.vhome", "com.selsarix.tvpi.module.mall.CustomerServiceActivity");
        }
        // An unrecognised page name returns without navigating.
        if (componentName == null) {
            return;
        }
        Log.v(TAG, "jumpToMall page::" + jumpPage + "::params:::" + valParam);
        intent.setComponent(componentName);
        context.startActivity(intent);
    }

    @JSMethod
    public void updateAPP(String downUrl, String appName) {
        Log.v(TAG, "updateAPP downUrl::" + downUrl);
        // requestPermissions is an Activity method, so the instance context must be an Activity,
        // or this cast throws ClassCastException.
        Activity activity = (Activity) mWXSDKInstance.getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (!checkPermission()) {
                downloadUrl = downUrl;
                downloadAppName = appName;
                // The call returns here; the download resumes in onRequestPermissionsResult using
                // the stored fields.
                activity.requestPermissions(NEEDED_PERMISSIONS, PERMISSION_REQUEST_CODE);
                return;
            }
        }
        Context context = mWXSDKInstance.getContext();
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(DownloadService.ACTION_OTA);
        intent.putExtra("downUrl", downUrl);
        intent.putExtra("appName", appName);
        context.startService(intent);
    }

    @JSMethod
    public void getOtaStatus(JSCallback callback) {
        Log.v(TAG, "updateAPP getOtaStatus::");
        DownloadManager dm = (DownloadManager) mWXSDKInstance.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        // This is the id that DownloadService.startDownload stored after enqueuing.
        query.setFilterById(MemoryCache.get().getLong("DownloadService.DOWNLOAD_ID"));
        Cursor c = dm.query(query);
        if (c == null) {
            HashMap map = new HashMap();
            map.put("success", false);
            callback.invoke(map);
            return;
        }
        // success is true only when a row exists; status is the raw DownloadManager status code,
        // and bytes and size come from the same row.
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            long bytes = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            long size = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            HashMap map = new HashMap();
            map.put("status", status);
            map.put("bytes", bytes);
            map.put("size", size);
            map.put("success", true);
            callback.invoke(map);
        } else {
            HashMap map = new HashMap();
            map.put("success", false);
            callback.invoke(map);
        }
        c.close();
    }

    private boolean checkPermission() {
        // Returns false at the first permission that is not granted.
        for (String permission : NEEDED_PERMISSIONS) {
            if (ActivityCompat.checkSelfPermission(mWXSDKInstance.getContext(),
                    permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty result, such as from a cancelled dialog, counts as not granted; for
                // example [GRANTED, DENIED] also gives false, and nothing starts.
                boolean hasAllPermissions = grantResults.length > 0;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        hasAllPermissions = false;
                        break;
                    }
                }
                if (hasAllPermissions) {
                    Context context = mWXSDKInstance.getContext();
                    Intent intent = new Intent(context, DownloadService.class);
                    intent.setAction(DownloadService.ACTION_OTA);
                    intent.putExtra("downUrl", downloadUrl);
                    intent.putExtra("appName", downloadAppName);
                    context.startService(intent);
                }
                break;
        }
    }
}
