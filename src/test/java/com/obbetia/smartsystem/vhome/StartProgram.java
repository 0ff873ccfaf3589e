/*
 * Walks the app's start-up chain from the launcher intent and prints each screen. On each turn the
 * package manager resolves the intent to an activity class, and that activity is built and set up.
 * The main looper is then moved on 2.5 seconds so delayed starts can fire, and the view tree is
 * printed. The intent the activity started feeds the next turn, and the loop stops after three
 * screens or when nothing was started.
 */
package com.obbetia.smartsystem.vhome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbetia.weexbase.JsPage;
import com.selsarix.tvpi.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The program's start (README): boots the app from its manifest, launches the launcher, lets the
 * splash delay pass and prints each activity on screen with its views' text. Asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class StartProgram {

    @After
    public void tearDown() {
        // Releases the process-wide watchers and singletons that hold this test's application.
        JsPage.tearDown();
    }

    @Test
    public void start() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("application: " + app.getClass().getName());
        // The cap of three keeps a chain of activities that keep starting one another from looping
        // forever; a null intent, meaning no launcher or no next start, ends the walk early.
        for (int screen = 0; intent != null && screen < 3; screen++) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            // asSubclass throws ClassCastException if the resolved class is not an Activity, which
            // fails the run.
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // 2500 ms passes the splash screen's two-second delay, so the splash has already
            // handed over by the time the next intent is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            System.out.println("on screen: " + type.getName() + " " + intent.getDataString());
            print(activity.getWindow().getDecorView(), "  ");
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    /**
     * Prints depth first, indenting each level two more spaces; TextViews also show their text in
     * quotes.
     */
    private static void print(View view, String indent) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
