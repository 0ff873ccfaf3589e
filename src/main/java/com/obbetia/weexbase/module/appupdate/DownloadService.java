/*
 * Downloads an APK through the system DownloadManager and opens the package installer once the
 * download finishes. onCreate registers a receiver for download-complete broadcasts, and
 * onStartCommand handles two actions: the OTA action enqueues a download unless the tracked one is
 * still pending, running or paused, and the status action queries progress. The download id is
 * kept in the enqueue field and is also saved to MemoryCache so that WXAppUpdate can query it.
 * When a completion broadcast arrives, a successful status starts install and any other status
 * shows a toast; either way the id is reset and the service stops itself. Each download is saved
 * as VHome.apk in the public Downloads folder, which is the path install reads back.
 */
package com.obbetia.weexbase.module.appupdate;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.obbetia.weexbase.R;
import com.obbetia.weexbase.comm.MemoryCache;

import java.io.File;

/**
 * 下载服务
 */
public class DownloadService extends Service {
    private static final String TAG = "DownloadService";

    public static final String ACTION_OTA = "com.obbetia.weexbase.action.OTA";
    public static final String ACTION_GET_STATUS = "com.obbetia.weexbase.action.GET_STATUS";

    private DownloadManager dm;
    /**
     * Holds the id of the tracked download, or -1 when there is none; getDownloadStatus maps ids
     * at or below 0 to -1, so needDownload then allows a new download.
     */
    private long enqueue = -1;
    private BroadcastReceiver receiver;

    private Context mContext;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so there is no binder.
        return null;
    }

    @Override
    public void onCreate() {
        mContext = this;

        //创建下载任务完成广播接收器
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // If the extra is missing, the id defaults to -1, which isDownloadSuccessful
                // reports as not successful, so the failure toast is shown.
                long downloadId = intent.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (isDownloadSuccessful(downloadId)) {
                    install(context);
                } else {
                    Toast.makeText(context, context.getString(R.string.tips_download_falied), Toast.LENGTH_SHORT).show();
                }
                // Clearing the id before stopping means a later OTA request is not blocked by a
                // stale id.
                enqueue = -1;
                // Stopping the service runs onDestroy, which unregisters this receiver.
                stopSelf();
            }
        };

        //注册下载任务完成广播接收器
        IntentFilter filter = new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(receiver, filter);
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        //取得Intent的action
        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }
        // With START_STICKY the system can restart the service with a null intent; the action then
        // stays null, TextUtils.equals matches neither branch, and nothing runs.
        if (TextUtils.equals(action, ACTION_OTA)) {
            // For example, if the tracked download is RUNNING, only the "downloading" toast is
            // shown; a SUCCESSFUL, FAILED or -1 status starts a new download.
            if (needDownload(enqueue)) {
                String downUrl = intent.getStringExtra("downUrl");
                String appName = intent.getStringExtra("appName");
                startDownload(downUrl, appName);
            } else {
                Toast.makeText(this, getString(R.string.tips_downloading), Toast.LENGTH_SHORT).show();
            }

        } else if (TextUtils.equals(action, ACTION_GET_STATUS)) {
            getDownloadProgress(enqueue);
        }
        return START_STICKY;
    }


    private void installAPK(Context context, final Uri packageURI) {
        //通过Intent安装APK文件
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("application/vnd.android.package-archive");
        intent.setData(packageURI);
        intent.setDataAndType(packageURI,
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    public void onDestroy() {
        // This pairs with the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * 开始下载APK任务
     */
    private void startDownload(String downUrl, String appName) {
        Log.d(TAG, "startDownload() called with: downUrl = [" + downUrl + "]");
        // 创建存储文件
        File file = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS,
                "VHome.apk");
        Log.v("lj", "file.path===" + file.getAbsolutePath());

        // Deletes any earlier copy at the fixed name, so that the file install opens later comes
        // from this download.
        if (file.exists()) {
            // 如果已经下载apk文件,则删除
            file.delete();
        }

        // The DownloadManager is fetched lazily and shared by every query method in the class.
        if (dm == null) {
            dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        }

        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(downUrl));
        request.setMimeType("application/vnd.android.package-archive");
        // 设置文件存放位置
        request.setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS, "VHome.apk");
        request.setNotificationVisibility(
                DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // A null or empty name falls back to the default title, as happens when the static
        // startDownload sends no appName.
        request.setTitle(appName == null || appName.equals("") ? "小维智家" : appName);
        // enqueue returns the new download id, which needDownload uses for later requests and the
        // completion receiver checks against DownloadManager.
        enqueue = dm.enqueue(request);

        // 保存下载ID，供查询下载状态使用
        MemoryCache.get().set("DownloadService.DOWNLOAD_ID", enqueue);
    }

    /**
     * 获取下载进度
     */
    private float getDownloadProgress(long downloadId) {
        // An id at or below 0 means no download, so progress is reported as 0.
        if (downloadId <= 0) {
            return 0;
        }
        if (dm == null) {
            dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        }
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = dm.query(query);
        if (cursor == null) {
            return 0;
        }
        if (cursor.moveToFirst()) {
            long totalSize = cursor
                    .getLong(cursor
                            .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            long progress = cursor
                    .getLong(cursor
                            .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            cursor.close();
            // The fraction is bytes so far divided by the total, e.g. 5,000,000 of 20,000,000
            // bytes gives 0.25.
            return progress * 1.0f / totalSize;

        }
        cursor.close();
        return 0;
    }

    /**
     * 获取下载状态
     */
    private int getDownloadStatus(long downloadId) {
        // -1 is not a DownloadManager status, so callers read it as "not successful" and "may
        // download".
        if (downloadId <= 0) {
            return -1;
        }
        if (dm == null) {
            dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        }
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = dm.query(query);
        if (cursor == null) {
            return -1;
        }
        // moveToFirst fails when DownloadManager no longer has a row for this id.
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            cursor.close();
            return status;
        }
        cursor.close();
        return -1;
    }

    /**
     * 查询下载任务是否成功
     */
    private boolean isDownloadSuccessful(long downloadId) {
        return getDownloadStatus(downloadId) == DownloadManager.STATUS_SUCCESSFUL;
    }

    /**
     * 查询是否需要开始新的下载（当前任务未在等待、进行或暂停中）
     */
    private boolean needDownload(long downloadId) {
        int status = getDownloadStatus(downloadId);
        // A new download is allowed for any other status, including SUCCESSFUL, FAILED and the -1
        // sentinel.
        return (status != DownloadManager.STATUS_PENDING &&
                status != DownloadManager.STATUS_RUNNING &&
                status != DownloadManager.STATUS_PAUSED);
    }

    /**
     * 开启服务下载
     */
    public static void startDownload(Context context, String downUrl) {
        // Sends no appName, so startDownload uses the default notification title.
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_OTA);
        intent.putExtra("downUrl", downUrl);
        context.startService(intent);
    }

    /**
     * 安装
     */
    public static void install(Context context, boolean force) {
        // This resolves to the same public Downloads file that startDownload writes.
        File apkfile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "VHome.apk");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri contentUri;
        // From Android N on, file URIs cannot be handed to other apps, so a content URI is built
        // with the authority package name plus ".provider" (the provider must be declared under
        // that authority), and the installer is granted read access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentUri = APKProvider.getUriForFile(context, context.getPackageName() + ".provider", apkfile);
            // setFlags replaces any earlier flags; NEW_TASK is added to them afterwards.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            contentUri = Uri.fromFile(apkfile);
        }
        Log.d("lj", "install() called with: contentUri = [" + contentUri.toString() + "], apkfile = [" + apkfile.toString() + "]");

        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        // NEW_TASK is needed because the caller may be a service or receiver context, not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The completion receiver calls this overload.
     */
    public static void install(Context context) {
        install(context, true);
    }
}
