package com.obbetia.weexbase;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.alibaba.weex.commons.AbsWeexActivity;
import com.obbetia.smartsystem.vhome.WXPageActivity;
import com.obbetia.aiot.client.account.AccountManager;
import com.obbetia.weexbase.comm.NetworkInfoWatcher;
import com.sollera.aiotlib.AiotLibSDK;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Runs the app's Weex modules as JS does: registered by the app's set-up, used from an open page. */
public final class JsPage {
    private JsPage() {
    }

    /** The Weex set-up the application runs (WeexBaseApp's, without the process and push parts). */
    public static Application setUp() {
        Application app = RuntimeEnvironment.getApplication();
        tearDown();
        // FileProvider keeps its roots for the process; each test has a storage folder of its own.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        new WeexBaseInit(app).init();
        return app;
    }

    /**
     * The app's process-wide watchers hold the application they were made with; a test's ends with
     * the test, so they let go of it.
     */
    public static void tearDown() {
        Application app = RuntimeEnvironment.getApplication();
        // Android tells no ServiceConnection of an unbind it asked for itself.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        // A bind of the AIoT service still under way ends first, so no late failure retries it.
        Object pool = ReflectionHelpers.getField(AiotLibSDK.getDefault(), "binderPool");
        for (int i = 0; i < 200 && pool != null && "BINDING".equals(String.valueOf((Object) ReflectionHelpers.getField(pool, "binded"))); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        AiotLibSDK.getDefault().destroy();
        NetworkInfoWatcher.getInstance(app).release();
        ReflectionHelpers.setStaticField(AccountManager.class, "sIntance", null);
        ReflectionHelpers.setStaticField(DataBindManager.class, "sIntance", null);
    }

    /** The app's Weex page on screen; its instance hands out modules as JS gets them. */
    public static WXSDKInstance open() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("file://assets/vhome/Index.js"));
        Robolectric.buildActivity(WXPageActivity.class, intent).setup();
        return AbsWeexActivity.sInstances.get(AbsWeexActivity.sInstances.size() - 1).get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A JS function handed to a module: keeps what the module sends, in order. */
    public static class Callback implements JSCallback {
        private final BlockingQueue<Object[]> mReceived = new LinkedBlockingQueue<>();

        @Override
        public void invoke(Object data) {
            mReceived.add(new Object[]{data});
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            mReceived.add(new Object[]{data});
        }

        /** The next thing sent, waiting for it a few seconds (the main looper runs meanwhile). */
        public Object next() throws InterruptedException {
            for (int i = 0; i < 100; i++) {
                idle();
                Object[] data = mReceived.poll(50, TimeUnit.MILLISECONDS);
                if (data != null) {
                    return data[0];
                }
            }
            assertNotNull("nothing sent to JS", null);
            return null;
        }

        @SuppressWarnings("unchecked")
        public Map<String, Object> nextMap() throws InterruptedException {
            return (Map<String, Object>) next();
        }

        public boolean isEmpty() {
            idle();
            return mReceived.isEmpty();
        }
    }
}
