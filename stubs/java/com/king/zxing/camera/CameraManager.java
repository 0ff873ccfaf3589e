/* Stand-in for ZXingLite 1.x (com.king.zxing, not served): the back camera of a scan screen,
 * previewing on a surface and handing out single preview frames. */
package com.king.zxing.camera;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraManager {
    private static final String TAG = "CameraManager";
    private Camera camera;

    /** Opens the camera on the surface and starts the preview; false when there is no camera. */
    public synchronized boolean openDriver(SurfaceHolder holder) {
        if (camera != null) {
            return true;
        }
        try {
            camera = Camera.open();
            if (camera == null) {
                return false;
            }
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            return true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "openDriver: " + e);
            closeDriver();
            return false;
        }
    }

    /** The next preview frame goes to callback. */
    public synchronized void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null) {
            camera.setOneShotPreviewCallback(callback);
        }
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
