/*
 * Starts an app update download from a Weex script. When storage permission is held, updateAPP
 * starts DownloadService with the given URL. Otherwise, on API 23 and later, it stores the URL and
 * asks the activity for permission, and onRequestPermissionsResult starts the same service with
 * the stored URL once every permission is granted.
 */
package com.obbetia.wxp.appupdate;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import androidx.core.app.ActivityCompat;
import android.util.Log;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class WXAppUpdate extends WXModule {
    private String downloadUrl="";
    private static final int PERMISSION_REQUEST_CODE = 0x02;
    private static final String[] NEEDED_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};


    @JSMethod
    public void checkUpdate(JSCallback jsCallback, String curVersion, int flag) {

    }

    @JSMethod
    public void updateAPP(String downUrl) {
        Log.v("lj","downUrl==="+downUrl);
        // The cast requires the Weex instance to run inside an Activity, which requestPermissions
        // needs.
        Activity context = (Activity) mWXSDKInstance.getContext();
        if (Build.VERSION.SDK_INT >= 23 && !checkPermission()) {
            downloadUrl=downUrl;
            Log.v("lj","into===="+checkPermission());
            // The literal 2 equals PERMISSION_REQUEST_CODE (0x02), and that match is how the
            // result handler recognises this request.
            context.requestPermissions(NEEDED_PERMISSIONS, 2);
        }else{
            Context con = mWXSDKInstance.getContext();
            Intent in = new Intent(con, DownloadService.class);
            in.putExtra("downUrl", downUrl);
            con.startService(in);
        }
    }

    private boolean checkPermission() {
        for (String needed_permission : NEEDED_PERMISSIONS) {
            if (ActivityCompat.checkSelfPermission(mWXSDKInstance.getContext(), needed_permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty result array, as when the request is interrupted, counts as refused, so no
            // download starts.
            boolean hadAllGranted = grantResults.length > 0;
            for (int i : grantResults) {
                if (i != PackageManager.PERMISSION_GRANTED) {
                    hadAllGranted = false;
                    break;
                }
            }
            if(hadAllGranted) {
                Context con = mWXSDKInstance.getContext();
                Intent in = new Intent(con, DownloadService.class);
                in.putExtra("downUrl", downloadUrl);
                con.startService(in);
            }
        }
    }
}
