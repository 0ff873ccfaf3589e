/*
 * Robolectric tests of the SkyWebView and SkyWeexQRCode components, each built on an instance
 * opened by JsPage. place builds a component by constructing the class that WXSDKEngine has
 * registered for the type name. The web view tests read the URL the shadowed WebView loaded last,
 * check how options and method calls turn into javascript: URLs once the page has finished, and
 * check how events sent over the JS bridge reach the instance's fired event list. The QR test
 * reads pixels of the bitmap shown in the ImageView.
 */
package com.obbetia.weexbase.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;

import com.obbetia.weexbase.JsPage;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {

    @After
    public void tearDown() {
        JsPage.tearDown();
    }

    /** The component JS placed on the page, made by the renderer from the registered class. */
    private static WXComponent<?> place(WXSDKInstance page, String type, Map<String, Object> attrs) throws Exception {
        // The ref ref1 becomes the prefix of each fired event key checked below, as in
        // ref1:pagefinish. The attrs are put into the data before the constructor runs, so the
        // component receives them at construction. The parent is null.
        BasicComponentData data = new BasicComponentData("ref1", type, "root");
        data.getAttrs().putAll(attrs);
        return WXSDKEngine.getComponentClass(type)
                .getConstructor(WXSDKInstance.class, WXVContainer.class, BasicComponentData.class)
                .newInstance(page, null, data);
    }

    /**
     * Returns the key of the most recently fired event. It throws IndexOutOfBoundsException when
     * nothing has fired, because size minus one is then -1.
     */
    private static String lastEvent(WXSDKInstance page) {
        List<Map.Entry<String, Map<String, Object>>> events = page.getFiredEvents();
        return events.get(events.size() - 1).getKey();
    }

    @Test
    public void webViewShowsItsSrcAndPassesPageEventsAndOptions() throws Exception {
        JsPage.setUp();
        WXSDKInstance page = JsPage.open();
        WebViewComponent component = (WebViewComponent) place(page, "SkyWebView",
                Collections.singletonMap("src", "http://127.0.0.1/chart.html"));
        WebView web = (WebView) component.getHostView();
        assertEquals("http://127.0.0.1/chart.html", shadowOf(web).getLastLoadedUrl());

        // setOptions is expected to load nothing until the page has finished. Once onPageFinished
        // runs, the options go out as executeMethod("setOptions", ...) and a pagefinish event
        // fires for ref1.
        component.setOptions("{\"type\":\"line\"}");
        assertEquals("http://127.0.0.1/chart.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1/chart.html");
        assertEquals("javascript:executeMethod(\"setOptions\", {\"type\":\"line\"})", shadowOf(web).getLastLoadedUrl());
        assertEquals("ref1:pagefinish", lastEvent(page));

        ((WebViewComponent.JSInterface) shadowOf(web).getJavascriptInterface(BMWebView.JS_OBJECT))
                .doFireEvent("{\"type\":\"pointTap\",\"params\":{\"index\":3}}");
        JsPage.idle();
        // The JSON sent through the bridge object named BMWebView.JS_OBJECT is expected to fire
        // its type, pointTap, under ref1, with its params map as the event data, so index is 3.
        assertEquals("ref1:pointTap", lastEvent(page));
        assertEquals(3, page.getFiredEvents().get(page.getFiredEvents().size() - 1).getValue().get("index"));

        // A javascript: src is expected to be replaced by the bundled chart page instead of being
        // loaded. A method call whose argument is not JSON is expected to load nothing new.
        component.setSrc("javascript:alert(1)");
        assertEquals("file:///android_asset/html/chart/App.html", shadowOf(web).getLastLoadedUrl());
        component.executeMethod("zoom", "not json");
        assertEquals("file:///android_asset/html/chart/App.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void webViewWithoutSrcShowsTheBundledChartPageThatTakesOptionsAndSendsTaps() throws Exception {
        JsPage.setUp();
        WebView web = (WebView) place(JsPage.open(), "SkyWebView", Collections.emptyMap()).getHostView();
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/"));
        String page;
        try (InputStream in = web.getContext().getAssets().open(url.substring("file:///android_asset/".length()))) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page.contains("function executeMethod(name, args)"));
        assertTrue(page.contains("name === 'setOptions'"));
        assertTrue(page.contains(BMWebView.JS_OBJECT + ".doFireEvent(JSON.stringify({type: 'click', params: "));
    }

    @Test
    public void qrCodeShowsItsContentAndClearsWhenEmpty() throws Exception {
        JsPage.setUp();
        WXComponent<?> component = place(JsPage.open(), "SkyWeexQRCode", Collections.emptyMap());
        // A codeContent value is expected to give a bitmap 480 pixels wide, with a white pixel at
        // 0,0 and a black one at 45,45.
        component.updateProperties(Collections.singletonMap("codeContent", "https://127.0.0.1/bind?id=42"));
        ImageView image = (ImageView) component.getHostView();
        Bitmap code = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(480, code.getWidth());
        assertEquals(Color.WHITE, code.getPixel(0, 0));
        assertEquals(Color.BLACK, code.getPixel(45, 45));

        // An empty codeContent is expected to leave a drawable in place, but one with no bitmap.
        component.updateProperties(Collections.singletonMap("codeContent", ""));
        assertNull(((BitmapDrawable) image.getDrawable()).getBitmap());
    }
}
