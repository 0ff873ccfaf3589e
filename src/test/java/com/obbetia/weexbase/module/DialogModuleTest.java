/*
 * Robolectric tests of DialogModule, DialogBModule and DialogModuleNew, each taken from a JsPage
 * instance by module name. Each test calls init with a page path and a JsPage.Callback, then show
 * with a gravity string and four numbers. shown reads the window attributes of the latest
 * Robolectric dialog. The callbacks record the events, such as dismiss and onActivityResume, that
 * the modules send back to JS.
 */
package com.obbetia.weexbase.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.Gravity;
import android.view.WindowManager;

import com.obbetia.weexbase.JsPage;
import com.taobao.weex.WXSDKInstance;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogModuleTest {

    @After
    public void tearDown() {
        JsPage.tearDown();
    }

    /**
     * Fails the test unless the latest dialog is showing, then returns that dialog window's layout
     * params so tests can check gravity, position and size.
     */
    private static WindowManager.LayoutParams shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getAttributes();
    }

    @Test
    public void aDialogShowsItsPageWherePlacedAndTellsJsWhenDismissed() throws Exception {
        JsPage.setUp();
        WXSDKInstance page = JsPage.open();
        DialogModule module = (DialogModule) page.getModule("DialogModule");
        JsPage.Callback callback = new JsPage.Callback();
        module.init("dialog/confirm.js", callback);
        JsPage.idle();
        // The gravity string names Gravity constants joined by |. The asserts below expect 10 to
        // become lp.y and 300 to become lp.width.
        module.show("BOTTOM|CENTER_HORIZONTAL", 5, 10, 300, 200);

        WindowManager.LayoutParams lp = shown();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, lp.gravity);
        assertEquals(10, lp.y);
        assertEquals(300, lp.width);
        assertTrue(module.isShowing());
        // A resume of the page while the dialog shows is expected to reach the callback as
        // onActivityResume, ahead of the dismiss sent later.
        page.onActivityResume();
        assertEquals("onActivityResume", callback.next());
        module.dismiss();
        assertEquals("dismiss", callback.next());
        assertFalse(module.isShowing());
    }

    @Test
    public void dialogBTakesWidthAndHeightAsTheDialogsSize() throws Exception {
        JsPage.setUp();
        DialogBModule module = (DialogBModule) JsPage.open().getModule("DialogBModule");
        module.init("dialog/share.js", new JsPage.Callback());
        // Unlike DialogModule, the first two numbers here are expected to become width and height,
        // 320 by 240, with x and y left at 0.
        module.show("CENTER", 320, 240, 0, 0);

        WindowManager.LayoutParams lp = shown();
        assertEquals(320, lp.width);
        assertEquals(240, lp.height);
        assertEquals(0, lp.x);
        assertEquals(0, lp.y);
    }

    @Test
    public void dialogsOfDialogModuleNewAreKeptApartByTag() throws Exception {
        JsPage.setUp();
        DialogModuleNew module = (DialogModuleNew) JsPage.open().getModule("DialogModuleNew");
        JsPage.Callback a = new JsPage.Callback();
        JsPage.Callback b = new JsPage.Callback();
        // Dialogs are told apart by their page path. a.js is shown while b.js is only initialised,
        // and a null tag matches neither. Dismissing a.js sends dismiss to a's callback only.
        module.show("CENTER", 0, 0, 100, 100, "a.js", a);
        module.init("b.js", b);
        assertTrue(module.isShowing("a.js"));
        assertFalse(module.isShowing("b.js"));
        assertFalse(module.isShowing(null));
        module.dismiss("a.js");
        assertEquals("dismiss", a.next());
        assertTrue(b.isEmpty());
    }

    @Test
    public void aPageResumesWhileShowingADialogOfDialogModuleNewWithoutCallback() throws Exception {
        JsPage.setUp();
        WXSDKInstance page = JsPage.open();
        DialogModuleNew module = (DialogModuleNew) page.getModule("DialogModuleNew");
        JsPage.Callback b = new JsPage.Callback();
        // a.js is shown with a null callback. The page resume must still reach b's callback and
        // leave a.js showing.
        module.show("CENTER", 0, 0, 100, 100, "a.js", null);
        module.init("b.js", b);
        page.onActivityResume();
        assertEquals("onActivityResume", b.next());
        assertTrue(module.isShowing("a.js"));
    }
}
