/*
 * Asks the system for a screenshot at a chosen size and turns the serialized reply into a listener
 * callback. screenShot4 registers the listener on the ApiCompat singleton, then sends a request
 * command followed by a custom-size command carrying the serialized width and height.
 * handleScreenShot4 takes the reply bytes, sends a release command, deserializes the result and
 * reports success or failure.
 */
package veldatia.sal.impl.ccos.system;

import android.util.Log;

import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.elraro.system.data.ScreenshotData;
import com.elraro.system.data.ScreenshotRetData;
import com.elraro.system.define.TCSystemConfigDefs;

import veldatia.sal.impl.ccos.utils.ApiCompat;
import veldatia.sal.system.IScreenshotListener;
import veldatia.utils.SalUtils;

public class SysCompat {
    private static final String TAG = "SAL-Ccos-SysCompat";


    static void screenShot4(int width, int height, IScreenshotListener listener) {
        ScreenshotData s = new ScreenshotData(width, height);
        ApiCompat.getInstance().setScreenshotListener(listener);
        ApiCompat.getInstance().execCmdSS("TC_SYSTEM_CMD_REQUEST_SCREENSHOT");
        ApiCompat.getInstance().execCmdSS("TC_SYSTEM_CMD_GET_SCREENSHOT_CUSTOM_SIZE", SkyObjectByteSerialzie.toBytes(s));
    }

    public static void handleScreenShot4(IScreenshotListener listener, byte[] bytes) {
        // Release goes out before parsing, so it is sent even when the bytes fail to deserialize.
        ApiCompat.getInstance().execCmdSS("TC_SYSTEM_CMD_RELEASE_SCREENSHOT");

        ScreenshotRetData ret = SkyObjectByteSerialzie.toObject(bytes, ScreenshotRetData.class);
        if (SalUtils.isDebug()) Log.d(TAG, "handleScreenShot4 ret=" + ret);
        if (ret != null) {
            TCSystemConfigDefs.ScreenshotEvent event = ret.getEvent();
            // Success without custom-size support still counts as success; the reported size comes
            // from the reply, not the request.
            if (event == TCSystemConfigDefs.ScreenshotEvent.EVENT_SCREENSHOT_SUCC || event == TCSystemConfigDefs.ScreenshotEvent.EVENT_SCREENSHOT_SUCC_BUT_NOT_SUPPORT_CUSTOM_SIZE) {
                listener.onScreenshotSuccess(ret.getPath(), ret.getWidth(), ret.getHeight());
                if (SalUtils.isDebug()) Log.d(TAG, "handleScreenShot4 success");
            } else {
                //failed
                if (SalUtils.isDebug()) Log.d(TAG, "handleScreenShot4 failed!!");
                // The error code is -1, with the event name as the message, or "failed" when the
                // event is null.
                listener.onScreenshotFailed(-1, event != null ? event.name() : "failed");
            }
        } else {
            if (SalUtils.isDebug()) Log.d(TAG, "handleScreenShot4 failed!");
            listener.onScreenshotFailed(-1, "failed");
        }
    }
}
