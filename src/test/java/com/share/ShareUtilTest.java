/*
 * Checks ShareUtil's web-page sharing with a ShareInterfaceImpl installed on the singleton; the
 * page is a map of title, description, url and image. For the QQ target, the test unwraps the
 * intent that the activity started for a result. For the Weixin target, it checks only that no app
 * is installed and that the send call returns.
 */
package com.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {

    @Test
    public void sharesAWebPageToQQAndWeChat() {
        // The interface is set on the shared instance before any send.
        ShareUtil.getInstance().setShareInterface(new ShareInterfaceImpl());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, String> page = new HashMap<>();
        page.put("title", "Living room");
        page.put("description", "Scenes for the evening");
        page.put("url", "https://share.example/page/1");
        page.put("image", "https://share.example/page/1.png");

        ShareUtil.getInstance().sendWebContentToQQ(page, activity);
        // The started intent wraps the share intent in EXTRA_INTENT, so the inner intent is read;
        // its subject is the title and its text must end with the page url.
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        Intent sent = share.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Living room", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://share.example/page/1"));

        // No WeChat on this device: the page is built (with the share_logo thumbnail) and not sent.
        assertFalse(ShareUtil.getInstance().isInstallWeixin(activity));
        ShareUtil.getInstance().sendWebContentToWeixin(page, activity);
    }
}
