/*
 * Base for the mall screen tests. startMall gives each test a new event bus, a MallServer whose
 * URL is put in tvpi.mall.url before MobileRequestService.init, and PublibHelper set up on the
 * application. Activities come from host or openStarted, which record their controllers. stopMall
 * pauses, stops and destroys each recorded activity before closing the server, so no screen
 * outlives its server.
 */
package com.selsarix.tvpi.module.mall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selsarix.MainLooper;
import com.selsarix.publib.PublibHelper;
import com.selsarix.smartmall.data.mobile.http.MobileRequestService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.server.MallServer;

/** The mall's screens against the mall stand-in: opened as the app opens them, closed after each test. */
public abstract class MallScreens {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected MallServer server;
    /**
     * Holds every controller built by host and openStarted, so stopMall can take each one down.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startMall() {
        MainLooper.newEventBus();
        PublibHelper.init(app);
        server = new MallServer();
        System.setProperty("tvpi.mall.url", server.url());
        MobileRequestService.init(app);
    }

    @After
    public void stopMall() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        server.close();
        System.clearProperty("tvpi.mall.url");
    }

    /** An order as the mall keeps it, with the fields the detail page shows. */
    protected JsonObject order(int id, int status, String subStatus) {
        // Each order gets the number "NO-" plus its id, the name "电视支架" plus its id and the price
        // "99.00"; for example, order(3, ...) is named "电视支架3", as the delivery test expects.
        JsonObject order = server.addOrder(id, "NO-" + id, status, "电视支架" + id, "99.00");
        // A null subStatus is stored as a JSON null, so the field is present either way.
        order.addProperty("order_sub_status", subStatus);
        return order;
    }

    /** A screen of the app's to start the mall's screens from. */
    protected Activity host() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Opens the activity the app has just started, as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T openStarted(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Fails if nothing was started or if a different screen was started. The intent has
        // already been taken off the queue, so the next call sees the start after it.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("not started: " + type.getSimpleName() + ", but " + intent);
        }
        // setup runs the activity through create, start and resume with the app's own intent, so
        // it reads the same extras it would on a device.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * Idles the main looper until done returns true, so callers wait for asynchronous replies to
     * reach the UI.
     */
    protected static void idleUntil(java.util.function.BooleanSupplier done) {
        MainLooper.idleUntil(done);
    }

    /** The first view under root showing this text. */
    protected static TextView withText(View root, String text) {
        // A match must be a TextView that is shown and has exactly this text. The search is depth
        // first in child order and returns the first match, or null if none is found.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
