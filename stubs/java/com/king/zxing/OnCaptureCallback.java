/* Stand-in for ZXingLite 1.x (com.king.zxing, not served): what a scan screen hears. */
package com.king.zxing;

public interface OnCaptureCallback {
    /**
     * The decoded text; true when the screen handles it itself, false to end the screen with it
     * as the result.
     */
    boolean onResultCallback(String result);
}
