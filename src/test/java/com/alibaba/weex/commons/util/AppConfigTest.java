/*
 * Tests AppConfig URLs and two ImageUtils helpers. After init, the launch, base and common URLs
 * come from the bundled config. A dev_url saved in the app_config preferences is used for the dev
 * variant, and its base URL is the directory part of it. The image tests check the single-line
 * base64 JPEG output and the downsampling factor.
 */
package com.alibaba.weex.commons.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void urlsComeFromTheAppConfigAndDevUrlFromPreferences() {
        Context context = RuntimeEnvironment.getApplication();
        AppConfig.init(context);
        assertEquals("file://assets/vhome/Index.js", AppConfig.getLaunchUrl());
        assertEquals("file://assets/vhome/", AppConfig.getBaseUrl());
        assertEquals("file://assets/", AppConfig.getCommUrl());
        assertEquals("127.0.0.1", AppConfig.getDebugHost());

        // commit rather than apply, so the value is on disk before the next read.
        context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit()
                .putString("dev_url", "http://127.0.0.1:8081/dist/main.js").commit();
        assertEquals("http://127.0.0.1:8081/dist/main.js", AppConfig.getLaunchUrl("dev"));
        // The base is the launch URL cut after its last slash, so .../dist/main.js gives
        // .../dist/.
        assertEquals("http://127.0.0.1:8081/dist/", AppConfig.getBaseUrl("dev"));
    }

    @Test
    public void imageBecomesSingleLineBase64Jpeg() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(960, 1600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String encoded = ImageUtils.bitmapToString(file.getPath());
        assertTrue(encoded.length() > 0);
        // Decoding with NO_WRAP fits output that has no line breaks.
        assertTrue(!encoded.contains("\n"));
        byte[] jpeg = Base64.decode(encoded, Base64.NO_WRAP);
        // The bytes 0xFF 0xD8 are the JPEG start-of-image marker, so the PNG input came out
        // re-encoded as JPEG.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }

    @Test
    public void sampleSizeKeepsBothSidesAtLeastTheTarget() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 1200;
        options.outHeight = 1600;
        // For 1200x1600 against 480x800, halving once gives 600x800, and both sides still meet the
        // target. Halving again would give 300x400, so the factor is 2.
        assertEquals(2, ImageUtils.calculateInSampleSize(options, 480, 800));
        options.outWidth = 400;
        options.outHeight = 600;
        // The image is already below the target, so there is no downsampling and the factor is 1.
        assertEquals(1, ImageUtils.calculateInSampleSize(options, 480, 800));
    }
}
