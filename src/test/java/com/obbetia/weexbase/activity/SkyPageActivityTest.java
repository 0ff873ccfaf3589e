/*
 * Robolectric tests that start SkyPageActivity with an intent carrying pageName, url and deviceId,
 * then check the fragment it shows, that fragment's page info and its place in eeui's activity
 * list. Each test opens the activity through openPage, which prepares JsPage and empties the
 * activity list before building the activity. tearDown undoes JsPage after every test. The last
 * test drives the back dispatcher to show that a registered back handler is asked before the
 * activity finishes.
 */
package com.obbetia.weexbase.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import app.jaltero.framework.R;
import app.jaltero.framework.extend.interfaces.PageInterface;
import app.jaltero.framework.ui.eeui;

import com.obbetia.weexbase.JsPage;
import com.obbetia.weexbase.fragment.FragmentWeexImp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SkyPageActivityTest {

    @After
    public void tearDown() {
        JsPage.tearDown();
    }

    /**
     * Empties eeui's activity list first, so that getLast and contains in the tests can only see
     * this activity's page. setup runs the activity through create, start and resume. JsPage.idle
     * is then called before the controller is returned and any assertion reads the page.
     */
    private ActivityController<SkyPageActivity> openPage(String url) throws Exception {
        JsPage.setUp();
        eeui.getActivityList().clear();
        Intent intent = new Intent().putExtra("pageName", "device").putExtra("url", url).putExtra("deviceId", "42");
        ActivityController<SkyPageActivity> page = Robolectric.buildActivity(SkyPageActivity.class, intent).setup();
        JsPage.idle();
        return page;
    }

    @Test
    public void showsTheNamedWeexPageInItsFragment() throws Exception {
        SkyPageActivity activity = openPage("file://assets/eeui/pages/device.js").get();

        PageInterface page = PageInterface.asPageInterface(activity);
        assertTrue(page instanceof FragmentWeexImp);
        assertEquals("device", page.getPageInfo().getPageName());
        assertEquals("file://assets/eeui/pages/device.js", page.getPageInfo().getUrl());
        // getParams is cast to a Map because the deviceId extra that openPage adds is expected to
        // come through as a page parameter, here with the value 42.
        assertEquals("42", ((Map<?, ?>) page.getPageInfo().getParams()).get("deviceId"));
        ViewGroup container = activity.findViewById(R.id.container);
        // Expects the first child of the container to hold exactly one view.
        assertEquals(1, ((ViewGroup) container.getChildAt(0)).getChildCount());
        assertSame(page, eeui.getActivityList().getLast());
    }

    @Test
    public void afterRecreationThePageIsTheShownFragment() throws Exception {
        ActivityController<SkyPageActivity> controller = openPage("file://assets/eeui/pages/device.js");
        // recreate destroys and rebuilds the activity as on a configuration change. The page read
        // afterwards must be the same object as the fragment that the rebuilt fragment manager
        // holds in R.id.container.
        controller.recreate();
        JsPage.idle();

        SkyPageActivity activity = controller.get();
        PageInterface page = PageInterface.asPageInterface(activity);
        assertSame(activity.getSupportFragmentManager().findFragmentById(R.id.container), page);
        assertEquals("device", page.getPageInfo().getPageName());
    }

    @Test
    public void withoutUrlShowsTheHomePageAndItsBackHandlersComeFirst() throws Exception {
        ActivityController<SkyPageActivity> controller = openPage(null);
        PageInterface page = PageInterface.asPageInterface(controller.get());
        assertEquals("file://assets/eeui/pages/index.js", page.getPageInfo().getUrl());

        // A one-element array lets the lambda record that it ran. A handler that returns true is
        // expected to consume the back press, so the activity must not be finishing afterwards.
        String[] heard = new String[1];
        page.setOnBackPressed("index", () -> {
            heard[0] = "back";
            return true;
        });
        controller.get().getOnBackPressedDispatcher().onBackPressed();
        assertEquals("back", heard[0]);
        assertFalse(controller.get().isFinishing());

        // With the index handler removed, the back press falls through and the activity is
        // expected to finish. Destroying the activity must also take its page out of eeui's
        // activity list.
        page.setOnBackPressed("index", null);
        controller.get().getOnBackPressedDispatcher().onBackPressed();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertFalse(eeui.getActivityList().contains(page));
    }
}
