/*
 * Downloads an application package through the system DownloadManager and opens the package
 * installer when the download finishes. Each start command registers a receiver for
 * download-complete broadcasts, then enqueues the URL from the downUrl extra to a fixed file in
 * the public Downloads folder and records the download id. The receiver ignores other ids, opens
 * the installer on success and stops the service either way. onDestroy unregisters the receiver.
 */
package com.obbetia.wxp.appupdate;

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
import android.util.Log;

import java.io.File;

public class DownloadService extends Service {
    private DownloadManager dm;
    /**
     * Id of the current download; completion broadcasts for any other id are ignored.
     */
    private long enqueue;
    private BroadcastReceiver receiver;
    private Context mContext;

    public DownloadService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mContext = this;
        // A repeated start replaces the receiver, so only one stays registered and completion is
        // handled once.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (id != enqueue) {
                    return;
                }
                if (isDownloadSuccessful(id)) {
                    install(context);
                }
                // The service also stops after a failed download, which runs onDestroy and
                // unregisters the receiver.
                DownloadService.this.stopSelf();
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(receiver, filter);

        // The system passes a null intent when it restarts the sticky service after killing it.
        // With no URL to fetch, the service stops.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        String downUrl = intent.getStringExtra("downUrl");
        startDownload(downUrl);
        return START_STICKY;
    }

    /**
     * Queries the row for this id. A missing cursor, an empty result or any status other than
     * successful counts as failure.
     */
    private boolean isDownloadSuccessful(long id) {
        Cursor c = dm.query(new DownloadManager.Query().setFilterById(id));
        if (c == null) {
            return false;
        }
        try {
            return c.moveToFirst()
                    && c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
        } finally {
            c.close();
        }
    }

    private void installAPK(Context context, Uri apk) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setType("application/vnd.android.package-archive");
        intent.setData(apk);//apk是下载后的文件资源Uri
        intent.setDataAndType(apk, "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void startDownload(String downUrl) {
        // Deleting an earlier copy frees the fixed destination name, so install opens the new
        // download and not an older file.
        File file = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS, "VHome.apk");
        Log.v("lj","file.path==="+file.getAbsolutePath());

        if(file.exists()) {
            file.delete();
        }

        dm = (DownloadManager) getSystemService(Service.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downUrl));
        request.setMimeType("application/vnd.android.package-archive");
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "VHome.apk");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle("小维智联apk");
        enqueue = dm.enqueue(request);
    }

    /**
     * Convenience entry that starts this service with the URL in the downUrl extra that
     * onStartCommand reads.
     */
    public static void startDownload(Context context, String downUrl) {
        Intent in = new Intent(context, DownloadService.class);
        in.putExtra("downUrl", downUrl);
        context.startService(in);
    }

    /**
     * From Android N on, file URIs cannot be passed to other apps. The package is therefore shared
     * through the provider registered under the package name plus .provider, with a temporary read
     * grant; older releases get a plain file URI.
     */
    public static void install(Context context, boolean isUpdate) {
        File file=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "VHome.apk");

        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri contentUri;
        // NEW_TASK is required because the caller may be a service or receiver context rather than
        // an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentUri = APKProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            contentUri = Uri.fromFile(file);
        }
        Log.d("lj", "install() called with: contentUri = [" + contentUri.toString() + "], apkfile = [" + file.toString() + "]");
        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static void install(Context context) {
        install(context, true);
    }
}
