/*
 * Gives the TvStandIns TV two installed apps, one flagged as a system app. It checks that the app
 * home page lists only the other one, stores it in AppRepository, and sends a start-app command to
 * the TV when its button is tapped.
 */
package com.selsarix.tvpi.module.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.MainLooper;
import com.selsarix.TvStandIns;
import com.selsarix.smartscreen.repository.Repository;
import com.selsarix.smartscreen.repository.service.AppRepository;
import com.selsarix.tvpilib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppHomeActivityTest {
    private TvStandIns standIns;

    @Before
    public void setUp() throws Exception {
        standIns = new TvStandIns();
        standIns.tv.apps.add(app("影视", "com.tv.video", false));
        standIns.tv.apps.add(app("设置", "com.tv.settings", true));
    }

    @After
    public void tearDown() {
        standIns.close();
    }

    private static Map<String, Object> app(String name, String pkg, boolean system) {
        Map<String, Object> app = new HashMap<>();
        app.put("appName", name);
        app.put("pkgName", pkg);
        app.put("isSystemApp", system);
        return app;
    }

    @Test
    public void theTvsOwnAppsAreListedKeptAndOpenedOnTheTv() {
        standIns.connect();
        AppHomeActivity activity = Robolectric.buildActivity(AppHomeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.app_home_list);
        // Waiting for exactly one row shows that the system app "设置" is left out of the list.
        MainLooper.idleUntil(() -> list.getChildCount() == 1);

        assertEquals("影视", ((TextView) list.getChildAt(0).findViewById(R.id.app_home_name)).getText().toString());
        assertEquals("com.tv.video", Repository.get(AppRepository.class).queryTvAppList().get(0).pkgName);
        list.getChildAt(0).findViewById(R.id.app_home_button).performClick();
        // Waits for the TV to receive one command. The command should name the app-store start
        // action, followed by JSON with type 0 and the tapped app's package and name.
        standIns.awaitCommands(1);
        assertTrue(standIns.tv.received.get(0).startsWith("SKY_COMMAND_APPSTORE_MOBILE_START_APP {\"type\":0,\"pkgName\":\"com.tv.video\",\"appName\":\"影视\""));
    }
}
