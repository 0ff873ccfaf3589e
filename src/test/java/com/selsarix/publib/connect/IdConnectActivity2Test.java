/*
 * Drives the TV connection screen through Robolectric, pairing a TV either by a typed id or by a
 * QR code fed through the camera preview. Each test starts from a fresh TvStandIns with a TV
 * registered under the id D4E5F6, and closes it afterwards. Typed ids go in through type, which
 * switches the screen to typing mode first. The scan test fires the surface callbacks by hand,
 * pulls the camera out of the capture helper and hands it a built frame. Success is read from the
 * latest toast, the connect session and the saved history device.
 */
package com.selsarix.publib.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.king.zxing.CaptureHelper;
import com.selsarix.MainLooper;
import com.selsarix.TvStandIns;
import com.selsarix.publib.R;
import com.selsarix.smartscreen.connect.SSConnectManager;
import com.selsarix.smartscreen.repository.Repository;
import com.selsarix.smartscreen.repository.service.DeviceRepository;
import com.selsarix.tvpi.module.connection.ScanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class IdConnectActivity2Test {
    private TvStandIns standIns;
    private ScanActivity activity;

    @Before
    public void setUp() throws Exception {
        standIns = new TvStandIns();
        // The session id and history lsid checked below are this id with an lsid- prefix, so the
        // id here and the expected lsid-D4E5F6 must change together.
        standIns.tvs.addTv("D4E5F6", "卧室电视", "A6", 1, "192.168.1.30");
        activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        standIns.close();
    }

    private TextView connectButton() {
        return activity.findViewById(R.id.btn_connect_tv);
    }

    private void type(String activeId) {
        // Clicks the input button before setting the text, and sets the whole text, so a later
        // call replaces the earlier id rather than appending to it.
        activity.findViewById(R.id.id_connect_input_btn).performClick();
        ((EditText) activity.findViewById(R.id.id_connect_et)).setText(activeId);
    }

    @Test
    public void aTypedActiveIdBindsAndConnectsTheTv() {
        type("D4E5F6");
        assertTrue(connectButton().isEnabled());
        connectButton().performClick();
        // The progress view is checked right after the click, before any waiting, so the click
        // handler itself must show it.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.active_id_connect_tv_progress).getVisibility());
        // Connecting finishes the activity, so waiting on isFinishing lets the bind, the connect
        // and the history save all complete before the checks.
        MainLooper.idleUntil(activity::isFinishing);

        assertEquals("连接成功", ShadowToast.getTextOfLatestToast());
        assertEquals("lsid-D4E5F6", SSConnectManager.getInstance().getConnectSession().getId());
        assertEquals("lsid-D4E5F6", Repository.get(DeviceRepository.class).queryHistoryDevice().getLsid());
        // The newly bound TV joins the manager's device list, which then holds two entries.
        assertEquals(2, SSConnectManager.getInstance().getDevices().size());
    }

    @Test
    public void fewerThanFiveCharactersCannotBeSent() {
        // Four characters leave the button disabled and five enable it, which pins the threshold
        // at exactly five.
        type("D4E5");
        assertFalse(connectButton().isEnabled());
        type("D4E5F");
        assertTrue(connectButton().isEnabled());
    }

    @Test
    public void anUnknownIdStopsTheSpinnerAndSaysWhy() {
        type("ZZZZZZ");
        connectButton().performClick();
        // Waits for the spinner to hide rather than for finishing, since a failed connect leaves
        // the activity open.
        MainLooper.idleUntil(() -> activity.findViewById(R.id.active_id_connect_tv_progress).getVisibility() == View.GONE);

        assertEquals("连接失败:设备不存在", ShadowToast.getTextOfLatestToast());
        // After the failure the button text goes back to its idle string.
        assertEquals(activity.getString(R.string.id_connect_btn), connectButton().getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theTvsQrCodeIsScannedAndConnected() throws Exception {
        SurfaceView surfaceView = activity.findViewById(R.id.surfaceView);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surfaceView).getFakeSurfaceHolder();
        // Robolectric never creates the surface on its own, so each registered callback is told it
        // was created before the camera is read from the capture helper.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The capture helper keeps its camera in a private field, read here by reflection so the
        // frame goes into that exact camera.
        Field field = CaptureHelper.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(activity.getCaptureHelper());
        // The frame is built at the preview size the camera reports, so its byte count fits the
        // preview the decoder expects.
        Camera.Size size = camera.getParameters().getPreviewSize();

        // The frame enters through the camera's preview callback, the same path as a live preview,
        // so decoding and connecting run as in real scanning.
        shadowOf(camera).invokePreviewCallback(frameShowing("D4E5F6", size.width, size.height));
        MainLooper.idleUntil(activity::isFinishing);

        assertEquals("lsid-D4E5F6", SSConnectManager.getInstance().getConnectSession().getId());
    }

    /** A camera frame (NV21) of a QR code holding text. */
    private static byte[] frameShowing(String text, int width, int height) throws Exception {
        // The QR code is rendered at the full frame size, one matrix cell per pixel.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        // NV21 is a full-size luma plane followed by half as many chroma bytes, e.g. 4 by 2 gives
        // 8 plus 4, 12 bytes; the chroma bytes stay zero.
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Only luma is written, row by row at index y*width+x: dark modules become 0 and
                // light ones 255.
                frame[y * width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }
}
