/*
 * Tests the navigator module of Weex pages through real WXPageActivity instances opened with the
 * WEEX category. push starts a new page. replace starts one and finishes the current page. pop
 * finishes pages down the static AbsWeexActivity.sInstances stack until a page with the named URL
 * is on top, and it closes the first page only on an empty argument. Replies are collected from
 * the JSCallback, so the tests can check how many WX_SUCCESS and WX_FAILED answers arrive.
 */
package com.alibaba.weex.extend.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import app.jaltero.framework.ui.eeui;

import com.alibaba.weex.commons.AbsWeexActivity;
import com.obbetia.smartsystem.vhome.WXPageActivity;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomWXNavigatorModuleTest {
    /**
     * Pages are opened with this category, and push must keep it on the intent it starts.
     */
    private static final String WEEX = "com.obbetia.vhome.android.intent.category.WEEX";
    private final List<Object> replies = new ArrayList<>();
    private final JSCallback callback = new JSCallback() {
        public void invoke(Object data) {
            replies.add(data);
        }

        public void invokeAndKeepAlive(Object data) {
            replies.add(data);
        }
    };

    @Before
    public void setUp() {
        // sInstances is static, so it is cleared before each test. The stack sizes asserted below
        // count only this test's pages.
        AbsWeexActivity.sInstances.clear();
        eeui.init(RuntimeEnvironment.getApplication(), new InitConfig.Builder());
    }

    private WXPageActivity open(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(WEEX);
        return Robolectric.buildActivity(WXPageActivity.class, intent).setup().get();
    }

    /**
     * Returns the navigator of the last instance in sInstances, which is the page opened most
     * recently.
     */
    private CustomWXNavigatorModule navigatorOfTopPage() {
        WXSDKInstance top = AbsWeexActivity.sInstances.get(AbsWeexActivity.sInstances.size() - 1).get();
        return (CustomWXNavigatorModule) top.getModule("navigator");
    }

    @Test
    public void pushOpensTheUrlInAWeexPage() {
        WXPageActivity home = open("file://assets/vhome/Index.js");
        // A scheme-less //host URL comes out with http: added.
        navigatorOfTopPage().push("{\"url\":\"//127.0.0.1/vhome/detail.js\"}", callback);

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals("http://127.0.0.1/vhome/detail.js", next.getDataString());
        assertTrue(next.hasCategory(WEEX));
        // The started intent carries the instance id of the page that called push.
        assertEquals(AbsWeexActivity.sInstances.get(0).get().getInstanceId(), next.getStringExtra("instanceId"));
        assertEquals(WXPageActivity.class.getName(), home.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        assertEquals(List.of("WX_SUCCESS"), replies);

        navigatorOfTopPage().push("", callback);
        navigatorOfTopPage().push("not json", callback);
        // An empty argument and an unparsable one each answer WX_FAILED.
        assertEquals(List.of("WX_SUCCESS", "WX_FAILED", "WX_FAILED"), replies);
    }

    @Test
    public void replaceOpensTheNewPageAndClosesThisOne() {
        WXPageActivity home = open("file://assets/vhome/Index.js");
        navigatorOfTopPage().replace("{\"url\":\"file://assets/vhome/other.js\"}", callback);
        assertEquals("file://assets/vhome/other.js", shadowOf(home).getNextStartedActivity().getDataString());
        assertTrue(home.isFinishing());
    }

    @Test
    public void replaceThatOpensNothingKeepsThisPage() {
        WXPageActivity home = open("file://assets/vhome/Index.js");
        navigatorOfTopPage().replace("", callback);
        // Neither call starts a page or finishes this one, and only one WX_FAILED is recorded
        // across the two.
        navigatorOfTopPage().replace("{\"url\":\"\"}", callback);
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());
        assertEquals(List.of("WX_FAILED"), replies);
    }

    @Test
    public void popUnwindsToTheNamedPageAndNeverPastTheFirst() {
        WXPageActivity first = open("file://assets/vhome/Index.js");
        WXPageActivity second = open("file://assets/vhome/list.js?tab=2");
        WXPageActivity third = open("file://assets/vhome/detail.js");

        // The match ignores the query string: list.js matches list.js?tab=2, so only the third
        // page closes.
        navigatorOfTopPage().pop("{\"url\":\"file://assets/vhome/list.js\"}", callback);
        assertTrue(third.isFinishing());
        assertFalse(second.isFinishing());
        assertEquals(2, AbsWeexActivity.sInstances.size());

        // No page has this URL, so pop closes pages down to the first one but leaves that one
        // open.
        navigatorOfTopPage().pop("{\"url\":\"file://assets/vhome/none.js\"}", callback);
        assertTrue(second.isFinishing());
        assertFalse(first.isFinishing());
        assertEquals(1, AbsWeexActivity.sInstances.size());

        // An empty argument pops the one page left. Across all three pops only one WX_SUCCESS is
        // recorded.
        navigatorOfTopPage().pop("", callback);
        assertTrue(first.isFinishing());
        assertEquals(0, AbsWeexActivity.sInstances.size());
        assertEquals(List.of("WX_SUCCESS"), replies);
    }

    @Test
    public void aPageClosedWithBackLeavesTheStackSoPopClosesTheOneBelow() {
        WXPageActivity first = open("file://assets/vhome/Index.js");
        WXSDKInstance firstPage = AbsWeexActivity.sInstances.get(0).get();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("file://assets/vhome/detail.js")).addCategory(WEEX);
        ActivityController<WXPageActivity> second = Robolectric.buildActivity(WXPageActivity.class, intent).setup();
        // Back finishes the second page, and destroying it must remove its instance from
        // sInstances. The pop called on the first page then closes that page and leaves the stack
        // empty.
        second.get().onBackPressed();
        assertTrue(second.get().isFinishing());
        second.pause().stop().destroy();

        ((CustomWXNavigatorModule) firstPage.getModule("navigator")).pop("", callback);
        assertTrue(first.isFinishing());
        assertEquals(0, AbsWeexActivity.sInstances.size());
    }
}
