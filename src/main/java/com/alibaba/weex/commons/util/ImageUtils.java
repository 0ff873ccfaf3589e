/*
 * Shrinks an image file to roughly 480x800 and turns it into a Base64 JPEG string. getSmallBitmap
 * first decodes only the bounds to read the image size. It then asks calculateInSampleSize for a
 * sample factor and decodes the image again with it. bitmapToString compresses the result at
 * quality 40 and encodes it without line breaks.
 */
package com.alibaba.weex.commons.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;

public class ImageUtils {
    public static Bitmap getSmallBitmap(String filePath) {
        //只解析图片边沿，获取宽高
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // 计算缩放比
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        // 完整解析图片返回bitmap
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        // For example, a 1920x3200 image against 480x800 gives ratios of 4 and 4, so the factor is
        // 4. A 1000x900 image gives a width ratio of round(2.08)=2 and a height ratio of
        // round(1.13)=1, so the factor is 1.
        int inSampleSize = 1;
       //如果超过指定大小的话就进行二次采样
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            //选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高一定都会大于等于目标的宽和高。
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    public static String bitmapToString(String filePath) {
        Bitmap bm = getSmallBitmap(filePath);
        // decodeFile yields null for a file it cannot decode, and this is passed on as a null
        // string.
        if (bm == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        byte[] b = baos.toByteArray();
        Log.d("d", "压缩后的大小=" + b.length);
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }
}
