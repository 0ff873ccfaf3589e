/*
 * Reads an image file into a Base64 string. The file is first decoded at a reduced size aimed at
 * about 480 by 800, then compressed as JPEG at quality 40 and encoded without line breaks.
 */
package com.obbetia.weexbase.comm;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;

public class ImageUtils {

    public static Bitmap getSmallBitmap(String filePath) {

        final BitmapFactory.Options options = new BitmapFactory.Options();

        // The bounds-only pass fills outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);


        options.inSampleSize = calculateInSampleSize(options, 480, 800);


        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Example: an image 1080 wide and 1920 high gives heightRatio round(2.4)=2 and
            // widthRatio round(2.25)=2, so the result is 2. The smaller ratio wins, and it can be
            // 0 when one side is far under its target, which BitmapFactory treats like 1.
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }


    public static String bitmapToString(String filePath) {
        Bitmap bm = getSmallBitmap(filePath);
        // Null when the file could not be decoded.
        if (bm == null) {
            return null;
        }

        //对处理过的图片进行压缩
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        byte[] b = baos.toByteArray();
        Log.d("d", "压缩后的大小=" + b.length);
        String s = Base64.encodeToString(b, Base64.NO_WRAP);
        return s;
    }
}
