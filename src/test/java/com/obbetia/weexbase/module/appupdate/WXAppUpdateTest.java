/*
 * Robolectric tests of the weexAppUpdate module. updateAPP starts DownloadService with ACTION_OTA,
 * and the service enqueues the APK with DownloadManager and stores the download id in MemoryCache.
 * getOtaStatus reports the shadowed request's status and byte count. The download-complete
 * broadcast then opens the package installer on a content URI of the saved file. Without storage
 * permission, the service is expected to start only after the permission result for request code 2
 * arrives.
 */
package com.obbetia.weexbase.module.appupdate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.obbetia.weexbase.JsPage;
import com.obbetia.weexbase.comm.MemoryCache;
import com.taobao.weex.WXSDKInstance;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WXAppUpdateTest {

    @After
    public void tearDown() {
        JsPage.tearDown();
    }

    @Test
    public void updateDownloadsTheApkAndOpensTheInstallerOnTheSameFile() throws Exception {
        Application app = JsPage.setUp();
        // Both storage permissions are granted up front, so updateAPP starts the service at once
        // instead of asking first as in the last test.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // On a device the public Download folder lies in external storage; Robolectric keeps them apart.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        WXSDKInstance page = JsPage.open();
        WXAppUpdate update = (WXAppUpdate) page.getModule("weexAppUpdate");

        update.updateAPP("http://127.0.0.1:1/vhome.apk", "VHome");
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.ACTION_OTA, start.getAction());
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Robolectric numbers downloads from 0, the system from 1 (the service takes 0 for none).
        dm.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1:1/other")));
        // startCommand with flags 0 and start id 1 runs the download. It becomes the second
        // enqueued request, which gives the count of 2.
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);

        ShadowDownloadManager shadowDm = shadowOf(dm);
        assertEquals(2, shadowDm.getRequestCount());
        // The request is found by the id the service stored in MemoryCache. Its destination's last
        // path segment is kept to compare with the installer's URI.
        long id = MemoryCache.get().getLong("DownloadService.DOWNLOAD_ID");
        DownloadManager.Request request = shadowDm.getRequest(id);
        ShadowDownloadManager.ShadowRequest shadowRequest = Shadow.extract(request);
        assertEquals("http://127.0.0.1:1/vhome.apk", shadowRequest.getUri().toString());
        String saved = shadowRequest.getDestination().getLastPathSegment();

        // Status and byte counts are set on the shadow request, so getOtaStatus reads a running
        // download at 40 of 100 bytes. bytes comes back as a long, 40L.
        shadowRequest.setStatus(DownloadManager.STATUS_RUNNING);
        shadowRequest.setBytesSoFar(40);
        shadowRequest.setTotalSize(100);
        JsPage.Callback status = new JsPage.Callback();
        update.getOtaStatus(status);
        Map<String, Object> ota = status.nextMap();
        assertEquals(true, ota.get("success"));
        assertEquals(DownloadManager.STATUS_RUNNING, ota.get("status"));
        assertEquals(40L, ota.get("bytes"));

        shadowRequest.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The broadcast carries the same id. After idle, the installer intent is expected to be
        // ACTION_VIEW with the APK MIME type and a content URI whose last segment is the saved
        // file name.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        JsPage.idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals(saved, install.getData().getLastPathSegment());
    }

    @Test
    public void otaStatusWithoutADownloadIsNoSuccess() throws Exception {
        JsPage.setUp();
        WXAppUpdate update = (WXAppUpdate) JsPage.open().getModule("weexAppUpdate");
        JsPage.Callback status = new JsPage.Callback();
        // With no download started, getOtaStatus answers success false.
        update.getOtaStatus(status);
        assertEquals(false, status.nextMap().get("success"));
    }

    @Test
    public void updateWithoutStoragePermissionAsksForItFirst() throws Exception {
        Application app = JsPage.setUp();
        WXSDKInstance page = JsPage.open();
        ((WXAppUpdate) page.getModule("weexAppUpdate")).updateAPP("http://127.0.0.1:1/vhome.apk", "VHome");
        // Without permission no service starts. The result for request code 2, with both grants 0
        // (PERMISSION_GRANTED), is expected to resume the pending update with the same URL.
        assertEquals(null, shadowOf(app).getNextStartedService());
        page.onRequestPermissionsResult(2, new String[0], new int[]{0, 0});
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("http://127.0.0.1:1/vhome.apk", start.getStringExtra("downUrl"));
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
    }
}
