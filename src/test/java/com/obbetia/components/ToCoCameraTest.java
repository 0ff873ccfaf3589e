/*
 * Checks that the camera component hosts a SurfaceView and reports its events through a
 * JsPage.Callback. It is built over a page opened by JsPage. Setting a callback yields an
 * "initialized" event, and a connect attempt answers with a code on its own callback.
 */
package com.obbetia.components;

import static org.junit.Assert.assertEquals;

import android.view.SurfaceView;

import com.obbetia.weexbase.JsPage;
import com.taobao.weex.dom.WXDomObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Made as the renderer of Weex before 0.20 makes a component; the camera player is a stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ToCoCameraTest {

    @After
    public void tearDown() {
        // Pairs with the JsPage.setUp call inside the test, and runs even when an assertion fails.
        JsPage.tearDown();
    }

    @Test
    public void theCameraViewMakesAPlayerAndNeedsADeviceToConnect() throws Exception {
        JsPage.setUp();
        ToCoCamera camera = new ToCoCamera(JsPage.open(), new WXDomObject("camera"), null);
        JsPage.Callback events = new JsPage.Callback();
        camera.setCallback(events);
        assertEquals(SurfaceView.class, camera.getHostView().getClass());
        assertEquals("initialized", events.next());

        JsPage.Callback connected = new JsPage.Callback();
        camera.connect(connected);
        // connect answers through the callback it is given, not the one set earlier; the test pins
        // -2 as that answer.
        assertEquals(-2, connected.next());
    }
}
