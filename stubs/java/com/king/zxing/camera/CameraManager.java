/* Stand-in for ZXingLite 1.x's camera manager (com.king.zxing.camera.CameraManager), which no
 * registry serves in that version: the scan screen's handle on its camera; the camera itself is run
 * by CaptureHelper. */
package com.king.zxing.camera;

public class CameraManager {
}
