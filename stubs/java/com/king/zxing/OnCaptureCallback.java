/* Stand-in for ZXingLite 1.x (com.king.zxing), which no registry serves in that version: hears the
 * text of each code read; true when the app has handled it. */
package com.king.zxing;

public interface OnCaptureCallback {
    boolean onResultCallback(String result);
}
