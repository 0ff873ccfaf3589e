/*
 * Registers StartActivity with Weex by hand and then opens a page to check two paths.
 * startWithName("scan") starts the barcode CaptureActivity for a result and passes the scanned
 * text to the callback once the page gets onActivityResult. openWithPath starts a view intent
 * through the app's FileProvider authority, with the MIME type taken from the extension, and
 * answers 0. For an empty path it answers 2.
 */
package com.obbetia.wxp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.journeyapps.barcodescanner.CaptureActivity;
import com.obbetia.weexbase.JsPage;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** A module of the older version that nothing registers; registered here as JS would find it. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @After
    public void tearDown() {
        JsPage.tearDown();
    }

    @Test
    public void aScanAnswersWithItsTextAndFilesOpenInTheirViewer() throws Exception {
        Application app = JsPage.setUp();
        // This is registered after setUp and before open, so the new page can find the module.
        WXSDKEngine.registerModule("StartActivity", StartActivity.class);
        WXSDKInstance page = JsPage.open();
        StartActivity start = (StartActivity) page.getModule("StartActivity");
        JsPage.Callback scanned = new JsPage.Callback();
        assertTrue(start.startWithName("scan", scanned));
        // The scanner is started from the page's activity, not from the application.
        Intent scan = shadowOf((Activity) page.getContext()).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The result is fed back through the page with the scanner's request code, and the scanned
        // text rides in the SCAN_RESULT extra.
        page.onActivityResult(49374, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "vhome://bind?id=42"));
        assertEquals("vhome://bind?id=42", scanned.next());

        // The file is never created; only its path and .pdf extension are used.
        File manual = new File(Environment.getExternalStorageDirectory(), "Download/manual.pdf");
        JsPage.Callback opened = new JsPage.Callback();
        start.openWithPath(manual.getPath(), opened);
        assertEquals(0, opened.next());
        // The viewer is started from the application context, unlike the scanner.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());
        assertEquals("com.obbetia.smartsystem.vhome.provider", view.getData().getAuthority());
        // The same callback is reused, and next returns this newer answer.
        start.openWithPath("", opened);
        assertEquals(2, opened.next());
    }
}
