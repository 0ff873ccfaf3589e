/*
 * Runs SplashActivity on Robolectric's paused main looper. It checks that nothing starts before
 * the two-second delay, and that afterwards the splash finishes while starting an intent for the
 * bundled Index.js page. It then builds WXPageActivity from that same intent and checks that the
 * page keeps the URL and shows a single FrameLayout in its body.
 */
package com.obbetia.smartsystem.vhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void splashOpensTheLaunchUrlInTheWeexPageAfterTwoSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 1900 ms stays just under the delay; the next 200 ms brings the total to 2100 and crosses
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        assertEquals("file://assets/vhome/Index.js", intent.getDataString());
        assertTrue(intent.getBooleanExtra("isLocal", false));
        // The package manager finds the target through this category, and the next assertion
        // checks that it resolves to WXPageActivity.
        assertTrue(intent.hasCategory("com.obbetia.vhome.android.intent.category.WEEX"));
        assertEquals(WXPageActivity.class.getName(),
                splash.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        WXPageActivity page = Robolectric.buildActivity(WXPageActivity.class, intent).setup().get();
        // Idling runs the page's posted main-looper work before its body is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("file://assets/vhome/Index.js", page.getUrl());
        ViewGroup body = page.getBodyViewGroup();
        assertEquals(1, body.getChildCount());
        assertTrue(body.getChildAt(0) instanceof FrameLayout);
    }
}
