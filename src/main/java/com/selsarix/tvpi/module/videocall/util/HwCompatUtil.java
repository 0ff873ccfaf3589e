/*
 * Writes nrtc.cfg into the app's nrtc_config external files directory, or into the internal files
 * directory when external storage is unavailable. Any existing nrtc.cfg is deleted first. Its new
 * contents come from nrtc1.cfg in the same directory when that file exists, otherwise from the
 * named asset.
 */
package com.selsarix.tvpi.module.videocall.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class HwCompatUtil {

    private static final String TAG = "HwCompat";

    public static void copyFromAsset(Context context, String assetName) {
        try {
            File outDir = context.getExternalFilesDir("nrtc_config");

            if (outDir == null) {
                outDir = context.getFilesDir();
            }

            if (!outDir.exists()) {
                outDir.mkdirs();
            }

            File outFile = new File(outDir, "nrtc.cfg");

            File outFile1 = new File(outDir, "nrtc1.cfg");

            if (outFile.exists()) {
                outFile.delete();
            }

            final InputStream stream;

            if (outFile1.exists()) {
                stream = new FileInputStream(outFile1);
            } else {
                stream = context.getAssets().open(assetName);
            }

            try {
                OutputStream output = new FileOutputStream(outFile);
                try {
                    byte[] buffer = new byte[256];
                    // Copies in 256-byte chunks, writing only the bytes each read returned.
                    for (int read; (read = stream.read(buffer)) != -1; ) {
                        output.write(buffer, 0, read);
                    }
                } finally {
                    output.close();
                }
            } finally {
                stream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
