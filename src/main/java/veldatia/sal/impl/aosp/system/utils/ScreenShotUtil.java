/*
 * Captures the whole display through the hidden SurfaceControl screenshot methods, optionally
 * scales the image and saves it as a JPEG under the public Pictures directory, reporting the
 * result to an IScreenshotListener. screenShot queues the work on ThreadPool's single thread.
 * screenShotUtil then finds and calls a screenshot overload by reflection and scales the bitmap,
 * and saveBitmap writes the file and sends the success or failure callback. Reflection lookup
 * failures bubble up to screenShot, which turns them into a failure callback.
 */
package veldatia.sal.impl.aosp.system.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import veldatia.sal.system.IScreenshotListener;
import veldatia.utils.SalUtils;

public class ScreenShotUtil {
    private static final String TAG = "SAL-Aosp-ScreenShotUtil";
    private static final String SCREENSHOTS_DIR_NAME = "Screenshots";
    private static final String SCREENSHOT_FILE_NAME_TEMPLATE = "Screenshot_1.jpg";

    /**
     * Runs on the single-thread executor, so screenshots are taken and saved one at a time in
     * request order. Failures from the reflective calls are printed and reported to the
     * listener.
     */
    public static void screenShot(final Context context, final int w, final int h, final IScreenshotListener listener) {
        ThreadPool.getInstance().runOnSingle(new Runnable() {
            @Override
            public void run() {
                try {
                    screenShotUtil(context, w, h, listener);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                    notifyFailed(listener, "screen shot failed");
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    notifyFailed(listener, "screen shot failed");
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    notifyFailed(listener, "screen shot failed");
                }
            }
        });
    }

    /**
     * The failure code is always -1. Exceptions thrown by the listener are printed and dropped, so
     * they never escape the worker task.
     */
    private static void notifyFailed(IScreenshotListener listener, String msg) {
        try {
            listener.onScreenshotFailed(-1, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean screenShotUtil(Context context, int width, int height, IScreenshotListener listener) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {

        Class demo = null;


        try {
            // SurfaceControl is not in the public SDK, so it is loaded by name and its methods are
            // reached through reflection.
            demo = Class.forName("android.view.SurfaceControl");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metric = new DisplayMetrics();
        // getRealMetrics gives the full panel size including system bars, so the capture covers
        // the whole screen. On a 1920x1080 panel the rect is (0, 0, 1920, 1080).
        display.getRealMetrics(metric);
        Rect rect = new Rect(0, 0, metric.widthPixels, metric.heightPixels);

        int screeWidth = rect.width();
        int screeHeight = rect.height();
        // Rotation is only passed to the four-argument overload.
        int rotation = display.getRotation();

        Method method = null;
        Bitmap Bmp = null;
        // 优先使用带 Rect 和旋转参数的 screenshot，不可用时退回只带宽高的版本
        try {
            // Prefers the overload taking a source rect, width, height and rotation. If that is
            // not declared, the width-and-height overload is used, and if that is missing too, the
            // NoSuchMethodException reaches screenShot.
            method = demo.getDeclaredMethod("screenshot", new Class[]{Rect.class, int.class, int.class, int.class});
        } catch (Exception e) {
            method = demo.getDeclaredMethod("screenshot", new Class[]{int.class, int.class});
            e.printStackTrace();
        }

        try {
            // Always invoked with four arguments. When the two-argument overload was picked above,
            // this throws for a wrong argument count, and the catch calls that overload with width
            // and height only. Any failure of the retry propagates.
            Bmp = (Bitmap) method.invoke(null, rect, screeWidth, screeHeight, rotation);
        } catch ( Exception e) {
            method = demo.getDeclaredMethod("screenshot", new Class[]{int.class, int.class});
            Bmp = (Bitmap) method.invoke(null, screeWidth, screeHeight);
            e.printStackTrace();
        }

        // A null bitmap means the capture returned nothing, so the listener is told and nothing is
        // saved.
        if (Bmp == null) {
            try {
                listener.onScreenshotFailed(-1, "screen shot failed");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        Bitmap bitmap1;
        // Scales only when both sizes are non-zero, without filtering. Example: 960x540 from a
        // 1920x1080 capture gives a half-size image, while 960x0 keeps the full capture and
        // reports 1920x1080.
        if (width != 0 && height != 0) {
            bitmap1 = Bitmap.createScaledBitmap(Bmp, width, height, false);
        } else {
            bitmap1 = Bmp;
            width = screeWidth;
            height = screeHeight;
        }

        if (SalUtils.isDebug()) {
            Log.d(TAG, "screenShot: " + bitmap1);
        }
        return saveBitmap(width, height, bitmap1, listener);
    }

    /**
     * Always writes the same file under Pictures/Screenshots, so each shot overwrites the previous
     * one. Returns false and notifies the listener when the directory cannot be created.
     */
    private static boolean saveBitmap(int width, int height, Bitmap bitmap, IScreenshotListener listener) {
        File directory = new File(
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES), SCREENSHOTS_DIR_NAME);
        if (!directory.exists() && !directory.mkdirs()) {
            notifyFailed(listener, "screen shot save failed");
            return false;
        }

        String fileName = new File(directory, SCREENSHOT_FILE_NAME_TEMPLATE).getAbsolutePath();
        if (SalUtils.isDebug()) {
            Log.d(TAG, "saveBitmap: " + fileName);
        }
        FileOutputStream fos = null;
        boolean ret = false;
        try {
            fos = new FileOutputStream(fileName);
            // JPEG at quality 100. ret holds what compress
            // reports.
            ret = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Recycling in finally frees the pixels whether compress succeeded or threw, and the
            // bitmap must not be used afterwards.
            bitmap.recycle();
            try {
                //关闭输出流
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // Success reports the absolute path plus the width and height, which are either the
            // requested size or the screen size when no scaling happened.
            if (ret) {
                listener.onScreenshotSuccess(fileName, width, height);
            } else {
                listener.onScreenshotFailed(-1, "screen shot save failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }
}
