/* Stand-in for ZXingLite 1.x's scanner (com.king.zxing.CaptureHelper), which no registry serves in
 * that version: films with the camera into the given SurfaceView while the screen is shown and reads
 * QR codes from the preview frames with ZXing (served); each text read goes to the callback. */
package com.king.zxing;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.king.zxing.camera.CameraManager;

import java.io.IOException;
import java.util.Collections;

public class CaptureHelper implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private final Activity activity;
    private final SurfaceView surfaceView;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final CameraManager cameraManager = new CameraManager();
    private OnCaptureCallback callback;
    private Camera camera;
    private boolean hasSurface;
    private boolean vibrate;
    private boolean fullScreenScan;
    private boolean continuousScan;

    /**
     * The viewfinderView argument is ignored in this stub, while ZXingLite's helper uses it.
     */
    public CaptureHelper(Activity activity, SurfaceView surfaceView, ViewfinderView viewfinderView) {
        this.activity = activity;
        this.surfaceView = surfaceView;
    }

    public CaptureHelper setOnCaptureCallback(OnCaptureCallback callback) {
        this.callback = callback;
        return this;
    }

    public void onCreate() {
        reader.setHints(Collections.singletonMap(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE)));
        surfaceView.getHolder().addCallback(this);
    }

    public void onResume() {
        if (hasSurface) {
            open(surfaceView.getHolder());
        }
    }

    public void onPause() {
        close();
    }

    public void onDestroy() {
        close();
        surfaceView.getHolder().removeCallback(this);
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    /**
     * This stub always returns false and never uses touches, whereas ZXingLite's helper takes
     * pinch gestures to zoom the camera.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public CaptureHelper vibrate(boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    public CaptureHelper fullScreenScan(boolean fullScreenScan) {
        this.fullScreenScan = fullScreenScan;
        return this;
    }

    /**
     * This stub ignores the flag, whereas in ZXingLite it lets codes turned sideways be read as
     * well.
     */
    public CaptureHelper supportVerticalCode(boolean supportVerticalCode) {
        return this;
    }

    public CaptureHelper continuousScan(boolean continuousScan) {
        this.continuousScan = continuousScan;
        return this;
    }

    private void open(SurfaceHolder holder) {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            close();
        }
    }

    private void close() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int side = fullScreenScan ? 0 : Math.min(size.width, size.height) / 6;
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                side, side, size.width - 2 * side, size.height - 2 * side, false);
        String text;
        try {
            text = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return;
        } finally {
            reader.reset();
        }
        if (vibrate) {
            ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(150);
        }
        if (!callback.onResultCallback(text) && !continuousScan) {
            close();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        open(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        close();
    }
}
