/*
 * Lets Weex scripts write text files under external storage and fetch a recorded crash log.
 * writeFile writes at once when storage permission is held. Otherwise, on Android M and later, it
 * stores its arguments in fields and asks the activity for permission, and
 * onRequestPermissionsResult replays the write from those fields once every permission is granted.
 * getCrashLog reads a file whose path is kept in the crashLog shared preferences and clears that
 * entry after a successful read. Writes go through externalStorageFile, which keeps paths under
 * the storage root.
 */
package com.obbetia.weexbase.module.logcollection;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import androidx.core.app.ActivityCompat;
import android.util.Log;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class WeexLogCollection extends WXModule {
    private static final String[] NEEDED_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final int PERMISSION_REQUEST_CODE = 1201;
    private Context mContext;
    private String contentWrite = "";
    private boolean isWriteAppend = false;
    private String fileName = "";

    /**
     * With no context there is nothing to check against, so permission is treated as held;
     * otherwise every listed permission must be granted.
     */
    private boolean checkPermission() {
        if (mWXSDKInstance.getContext() == null) {
            return true;
        }
        for (String needed_permission : NEEDED_PERMISSIONS) {
            if (ActivityCompat.checkSelfPermission(mWXSDKInstance.getContext(), needed_permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @JSMethod
    public void getCrashLog(JSCallback jsCallback) {
        Context context = mWXSDKInstance.getContext();
        if (context == null) {
            return;
        }

        SharedPreferences shared = context.getSharedPreferences("crashLog",
                Context.MODE_PRIVATE);

        // A missing entry means no crash was recorded, which gives null content and code 0.
        String file = shared.getString("fileName", null);

        String content = null;
        if (file != null) {
            try {
                File crashFile = new File(file);

                content = FileUtils.readFileToString(crashFile, "utf-8");

                SharedPreferences sharedPreferences = context.getSharedPreferences("crashLog",
                        Context.MODE_PRIVATE);

                // The entry is removed only after the read succeeds, so an unreadable file stays
                // recorded and is tried again on the next call.
                sharedPreferences.edit().remove("fileName").apply();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        Map<String, Object> callback = new HashMap<>();

        // Crash text is reported with code -1 alongside the text.
        if (content != null) {
            callback.put("code", -1);
            callback.put("crash", content);
        } else {
            callback.put("code", 0);
        }

        jsCallback.invoke(callback);
    }

    @JSMethod
    public void writeFile(String fileName, String contentWrite, boolean isWriteAppend) {
        Log.v("writeLog", "writeFile: " + fileName);

        mContext = mWXSDKInstance.getContext();
        if (mContext == null) {
            return;
        }

        // The context must be an Activity, because requestPermissions is an activity method.
        Activity context = (Activity) (mWXSDKInstance.getContext());
        if (!checkPermission() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only the latest pending write is kept; a second call before the permission answer
            // replaces these values.
            this.contentWrite = contentWrite;
            this.isWriteAppend = isWriteAppend;
            this.fileName = fileName;
            context.requestPermissions(NEEDED_PERMISSIONS, PERMISSION_REQUEST_CODE);
        } else {
            try {
                saveToSDCard(fileName, contentWrite, isWriteAppend);
                Log.v("writeLog", "saveLogSuccess===");
            } catch (Exception e) {
                Log.v("writeLog", "excepition==" + e.toString());
            }
        }
    }

    /**
     * Writes default-charset bytes, appending or truncating according to append. Rejected names
     * and I/O errors propagate to the caller.
     */
    public void saveToSDCard(String fileName, String data, boolean append) throws Exception {
        Log.v("lj","EnvironmentPath===="+Environment.getExternalStorageDirectory());
        File files=externalStorageFile(fileName);
        Log.v("lj","filePath===="+files.getAbsolutePath());
        FileOutputStream fout = new FileOutputStream(files.getPath(), append);
        try {
            byte[] bytes = data.getBytes();
            fout.write(bytes);
        } finally {
            fout.close();
        }
    }

    /**
     * Rejects any name whose canonical path is not strictly below the external storage root; for
     * example, ../x resolves beside the root and throws.
     */
    private static File externalStorageFile(String name) throws IOException {
        File base = Environment.getExternalStorageDirectory();
        File file = new File(base, name);
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (!filePath.startsWith(basePath + File.separator)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    /**
     * Writes into app-private internal storage rather than external storage. MODE_APPEND adds to
     * an existing file and MODE_PRIVATE replaces it; null data writes nothing.
     */
    private void savePackageFile(String fileName, String data, boolean append) {
        Context context = mWXSDKInstance.getContext();
        if (data == null) {
            return;
        }
        try {
            FileOutputStream fout = null;
            if (append) {
                fout = context.openFileOutput(fileName, Context.MODE_APPEND);
            } else {
                fout = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            }
            byte[] bytes = data.getBytes();
            fout.write(bytes);
            fout.flush();
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.v("writeLog", "excepition==" + e.toString());
        }
    }


    /**
     * Builds the package name, versionName and versionCode separated by fixed runs of spaces, or
     * returns null if the package lookup fails.
     */
    private String getAppInfo(Context con) {
        try {
            String pkName = con.getPackageName();
            String versionName = con.getPackageManager().getPackageInfo(
                    pkName, 0).versionName;
            int versionCode = con.getPackageManager()
                    .getPackageInfo(pkName, 0).versionCode;
            return pkName + "   " + versionName + "  " + versionCode;
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only answers carrying this module's request code trigger the stored write.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            boolean hadAllGranted = true;
            for (int i : grantResults) {
                if (i != PackageManager.PERMISSION_GRANTED) {
                    hadAllGranted = false;
                    break;
                }
            }
            if (hadAllGranted) {
                try {
                    saveToSDCard(fileName, contentWrite, isWriteAppend);
                } catch (Exception e) {
                    Log.v("writeLog", "save2SdCardErro==" + e.toString());
                }
            }
        }
    }

}
