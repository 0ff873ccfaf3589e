/*
 * Tests FeedbackActivity, the WebView screen reached from the weexAppUpdate module. It checks that
 * jumpToFeedback starts the screen, that the screen loads the feedback URL with no user signed in,
 * and that its back button finishes it. It also checks that the WebView's file chooser hands the
 * page a file URI for a picked external-storage document, and null for a content URI it cannot
 * map. Each test sets up the app through JsPage.setUp and tears it down afterwards.
 */
package com.obbetia.weexbase.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.obbetia.weexbase.JsPage;
import com.obbetia.weexbase.R;
import com.obbetia.weexbase.module.appupdate.WXAppUpdate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @After
    public void tearDown() {
        JsPage.tearDown();
    }
    /**
     * Only the mode and the image accept type carry data here; every other member returns null or
     * false.
     */
    private static final WebChromeClient.FileChooserParams IMAGES = new WebChromeClient.FileChooserParams() {
        @Override
        public int getMode() {
            return MODE_OPEN;
        }

        @Override
        public String[] getAcceptTypes() {
            return new String[]{"image/*"};
        }

        @Override
        public boolean isCaptureEnabled() {
            return false;
        }

        @Override
        public CharSequence getTitle() {
            return null;
        }

        @Override
        public String getFilenameHint() {
            return null;
        }

        @Override
        public Intent createIntent() {
            return null;
        }
    };

    @Test
    public void jumpToFeedbackOpensTheFeedbackPageAnonymouslyWhenSignedOut() throws Exception {
        // setUp first runs tearDown, which resets the AccountManager singleton, so no account is
        // signed in.
        Application app = JsPage.setUp();
        ((WXAppUpdate) JsPage.open().getModule("weexAppUpdate")).jumpToFeedback();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());

        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        WebView web = feedback.findViewById(R.id.web_view);
        // Signed out, the loaded URL is the bare product page with nothing naming a user added to
        // it.
        assertEquals("https://support.qq.com/product/YOUR_PRODUCT_ID", shadowOf(web).getLastLoadedUrl());
        feedback.findViewById(R.id.bt_back).performClick();
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void aPickedDocumentReachesThePageAsItsFile() throws Exception {
        Application app = JsPage.setUp();
        // Both permissions are granted up front, so this test covers the path where they are
        // already held when the chooser is asked for.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        WebView web = feedback.findViewById(R.id.web_view);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // The one-element array lets the lambda store the chooser's result, since a local captured
        // by a lambda must be effectively final.
        Uri[][] picked = new Uri[1][];
        assertTrue(chrome.onShowFileChooser(web, value -> picked[0] = value, IMAGES));
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        // A document id with the "primary:" root on the external storage provider must come back
        // as a file URI for DCIM/shot.jpg under external storage.
        Uri document = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:DCIM/shot.jpg");
        shadowOf(feedback).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(document));
        File expected = new File(Environment.getExternalStorageDirectory(), "DCIM/shot.jpg");
        assertEquals(Uri.fromFile(expected), picked[0][0]);

        // The second pick returns a content URI from an unknown authority, and the callback must
        // then receive null instead of an array.
        assertTrue(chrome.onShowFileChooser(web, value -> picked[0] = value, IMAGES));
        shadowOf(feedback).receiveResult(shadowOf(feedback).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.example.none/1")));
        assertNull(picked[0]);
    }
}
