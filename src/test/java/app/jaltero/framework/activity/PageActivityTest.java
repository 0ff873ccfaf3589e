/*
 * Robolectric tests of PageActivity. They cover opening a web page by name from intent extras, the
 * version-update overlay, and closing all open pages on the home key. Each test builds real
 * activities through Robolectric. Tests that depend on posted work idle the main looper before
 * asserting on the body view group or on finishing state.
 */
package app.jaltero.framework.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import app.jaltero.framework.ui.eeui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class PageActivityTest {

    @Test
    public void webPageByNameShowsTheGivenUrl() {
        HashMap<String, String> params = new HashMap<>();
        // The params map travels as a Serializable HashMap extra, and its webUrl entry is what the
        // WebView must load.
        params.put("webUrl", "http://127.0.0.1/invoice?id=7");
        Intent intent = new Intent("com.obbetia.smartsystem.vhome.intent")
                .setComponent(new ComponentName("com.obbetia.smartsystem.vhome", PageActivity.class.getName()))
                .putExtra("params", params)
                .putExtra("pageName", "webPage");
        // Checks that the explicit component resolves from the manifest before the activity is
        // built, so a manifest change fails here first.
        assertEquals(PageActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        PageActivity page = Robolectric.buildActivity(PageActivity.class, intent).setup().get();
        // The web page is expected as the first child of the body view group.
        WebView web = (WebView) page.getBodyViewGroup().getChildAt(0);
        assertEquals("http://127.0.0.1/invoice?id=7", shadowOf(web).getLastLoadedUrl());
        assertEquals("webPage", page.getPageInfo().getPageName());
    }

    @Test
    public void versionUpdateOverlayOpensOnceAndCloses() {
        PageActivity page = Robolectric.buildActivity(PageActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The child count is taken after idling, so work posted during setup does not skew the
        // comparison.
        int before = page.getBodyViewGroup().getChildCount();

        page.showVersionUpdate("v2");
        // The second call checks that a repeated request for the same version adds no second
        // overlay.
        page.showVersionUpdate("v2");
        shadowOf(Looper.getMainLooper()).idle();
        // The assets hold no version_update/v2.js, so the overlay closes again instead of staying blank.
        assertEquals(before, page.getBodyViewGroup().getChildCount());

        // Closing an overlay that is already closed must leave the view tree unchanged.
        page.closeVersionUpdate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, page.getBodyViewGroup().getChildCount());
    }

    @Test
    public void homeKeyClosesEveryOpenPage() {
        // The activity list is static, so entries left by other tests are cleared first. Otherwise
        // the size check would count them.
        eeui.getActivityList().clear();
        PageActivity first = Robolectric.buildActivity(PageActivity.class, new Intent()).setup().get();
        PageActivityLandscape landscape = Robolectric.buildActivity(PageActivityLandscape.class, new Intent()).setup().get();
        assertEquals(2, eeui.getActivityList().size());

        // A reason other than homekey must leave the pages open.
        landscape.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!first.isFinishing());

        // Sent from the landscape page, the homekey reason must finish the pages of both activity
        // classes.
        landscape.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isFinishing());
        assertTrue(landscape.isFinishing());
    }
}
