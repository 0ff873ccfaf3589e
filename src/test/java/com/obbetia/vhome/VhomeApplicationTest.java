/*
 * Tests VhomeApplication as Robolectric creates it from the @Config application. It covers Weex
 * module and component registration, and DataBindModule, through which JS reaches AIoT data,
 * accounts and network events. Each test calls start to install a fake Account, then drives
 * modules with JsPage.Callback queues, and until picks out events by type. After each test,
 * JsPage.tearDown clears the singletons and watchers that hold the application. Two tests build
 * extra WeexBaseApp instances under chosen process names, to check that only the main process
 * initialises and that push aliases follow account changes.
 */
package com.obbetia.vhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;

import app.jaltero.framework.extend.base.GlobalEventKeepModule;

import com.obbetia.aiot.client.account.AccountInterface;
import com.obbetia.aiot.client.account.AccountListener;
import com.obbetia.aiot.client.account.AccountManager;
import com.obbetia.aiot.client.account.user.AccountInfo;
import com.obbetia.weexbase.JsPage;
import com.obbetia.weexbase.WeexBaseApp;
import com.obbetia.weexbase.module.DataBindModule;
import com.sollera.aiotlib.AIOTLib;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.utils.CommonUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import veldatia.channel.iot.IOTChannel;

/** The application as Android starts it from the manifest. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VhomeApplication.class)
public class VhomeApplicationTest {
    /**
     * Each of these names must map to a module class registered with WXSDKEngine.
     */
    private static final String[] MODULES = {"BroadcastModule", "weexSocketUdp", "weexSkyLink", "NavigationBarUtils",
            "weexSetStatusBar", "globalEvent", "weexBasicInfo", "weexWriteData", "weexUpload", "weexWiFiConnect",
            "weexAppUpdate", "skyLocation", "WeexCallModule", "ClickSound", "weexSsePush", "SkyConsole", "SkyGlobal",
            "DialogModule", "DialogBModule", "DialogCModule", "DialogModuleNew", "DataBindManager", "WeexBaseUtils",
            "navigator"};

    /** The app's account, as its account screens would report it. */
    private static class Account implements AccountInterface {
        /**
         * A null value means signed out, and hasLogin looks only at this field.
         */
        AccountInfo info;
        /**
         * Set only by gotoLogin, so a test can tell that the login screen was requested.
         */
        boolean loginShown;

        /**
         * A null userId gives a signed-out account; otherwise the nick name and token are built
         * from the id, so "user-1" gives "nick-user-1" and "token-user-1".
         */
        Account(String userId) {
            if (userId != null) {
                info = new AccountInfo();
                info.user_id = userId;
                info.nick_name = "nick-" + userId;
                info.token = "token-" + userId;
            }
        }

        @Override
        public boolean hasLogin() {
            return info != null;
        }

        @Override
        public AccountInfo getAccountInfo() {
            return info;
        }

        @Override
        public void gotoLogin() {
            loginShown = true;
        }

        @Override
        public void logout() {
            // Clearing first and then broadcasting ACCOUNT_CHANGED means listeners that react to
            // the broadcast see the account already signed out.
            info = null;
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AccountInterface.ACCOUNT_CHANGED));
        }
    }

    @After
    public void tearDown() {
        JsPage.tearDown();
    }

    /**
     * Returns the application Robolectric has already created; it only makes the IoT service
     * action unbindable and installs an Account for userId, where null means signed out.
     */
    private static Application start(String userId) {
        Application app = RuntimeEnvironment.getApplication();
        // The IoT channel refuses the bind here, so the start goes on without a screen id.
        shadowOf(app).declareActionUnbindable(IOTChannel.ACTION_MAIN_SERVICE);
        AccountManager.getIntance(app).setAccountImp(new Account(userId));
        return app;
    }

    /**
     * Reads up to 20 callback values and returns the first whose "type" equals the wanted one,
     * dropping the others; each read blocks in Callback.next, which fails the test if nothing
     * arrives. After 20 misses it throws an AssertionError naming the type.
     */
    private static Map<String, Object> until(JsPage.Callback js, String type) throws Exception {
        for (int i = 0; i < 20; i++) {
            Map<String, Object> event = js.nextMap();
            if (type.equals(event.get("type"))) {
                return event;
            }
        }
        throw new AssertionError("no " + type);
    }

    @Test
    public void theMainProcessSetsUpWeexAndTheAiotLibraryForJs() throws Exception {
        Application app = start("user-1");
        assertTrue(WXSDKEngine.isInitialized());
        for (String module : MODULES) {
            assertNotNull(module, WXSDKEngine.getModuleClass(module));
        }
        assertNotNull(WXSDKEngine.getComponentClass("SkyWebView"));
        assertNotNull(WXSDKEngine.getComponentClass("SkyWeexQRCode"));
        assertEquals("YOUR_AIOT_APP_KEY", AIOTLib.getDefault().getAppKey());

        // A fresh WXSDKInstance on the application hands out the registered module; no page has to
        // be open.
        DataBindModule aiot = (DataBindModule) new WXSDKInstance(app).getModule("DataBindManager");
        JsPage.Callback js = new JsPage.Callback();
        // From here on, AIoT events such as init_result, resource answers and object updates
        // arrive in order on this one queue.
        aiot.init_callback(js);
        assertEquals(true, until(js, "init_result").get("result"));
        assertTrue(aiot.hasLogin());
        JsPage.Callback account = new JsPage.Callback();
        // The account info comes back through its own callback, not the event queue.
        aiot.requireAccountInfo(account);
        assertEquals("user-1", ((AccountInfo) account.next()).user_id);

        // control_object takes an action, an object id (empty for add_family) and a JSON payload.
        aiot.control_object("add_family", "", "{\"family_name\":\"Home\"}");
        assertEquals(0, until(js, "on_resource_data").get("code"));
        aiot.control_object("bind_device", "lamp-1", "{\"userName\":\"Lamp\"}");
        aiot.control_object("control_device", "lamp-1", "{\"power\":\"on\"}");
        // The update names the device, and its data is a JSON string that includes the key just
        // changed.
        Map<String, Object> updated = until(js, "on_object_updated");
        assertEquals("lamp-1", updated.get("object_id"));
        assertTrue(((String) updated.get("data")).contains("power"));
    }

    @Test
    public void jsGetsTheCurrentFamilyAsTheAiotAnswersNameIt() throws Exception {
        Application app = start("user-1");
        DataBindModule aiot = (DataBindModule) new WXSDKInstance(app).getModule("DataBindManager");
        JsPage.Callback js = new JsPage.Callback();
        aiot.init_callback(js);
        until(js, "init_result");
        aiot.control_object("add_family", "", "{\"family_name\":\"Home\"}");
        // Answers of other resource types may come first, so the loop drops on_resource_data
        // events until the current_family one; each until call can itself drop up to 20 events of
        // other types.
        aiot.require_resource("current_family");
        while (!"current_family".equals(until(js, "on_resource_data").get("resource_type"))) {
        }
        // After the answer, the module reports the current family id as family1.
        assertEquals("family1", aiot.getInitCurrentFamilyId());

        // a family list answered with no data names no family
        CommonUtils.getInstance().keepCurrentFamily("family_list", "");
        assertEquals("", aiot.getInitCurrentFamilyId());
    }

    @Test
    public void jsHearsOfTheNetworkOnEveryResumedPageAndLaterListenersGetItReplayed() throws Exception {
        Application app = start(null);
        // Opening and resuming the page fires networkChange as its latest global event.
        WXSDKInstance page = JsPage.open();
        // The list is live and later events are appended to it, which is why its last entry is
        // read again after the broadcast.
        List<Map.Entry<String, Map<String, Object>>> events = page.getFiredGlobalEvents();
        assertEquals("networkChange", events.get(events.size() - 1).getKey());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets a disconnected Wi-Fi network as the active one; the CONNECTIVITY_ACTION broadcast
        // and the idle that follows deliver the change to the page.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        JsPage.idle();
        Map<String, Object> lost = events.get(events.size() - 1).getValue();
        assertEquals(false, lost.get("isConnect"));

        // A page that registers with addEventListenerKeep later still gets the last networkChange
        // payload at once, as its first fired event.
        WXSDKInstance later = new WXSDKInstance(app);
        ((GlobalEventKeepModule) later.getModule("globalEvent")).addEventListenerKeep("networkChange", "cb");
        assertEquals(lost, later.getFiredGlobalEvents().get(0).getValue());
    }

    @Test
    public void accountChangesReachJsAndLoginAndLogoutGoThroughTheAccountScreens() throws Exception {
        Application app = start(null);
        DataBindModule aiot = (DataBindModule) new WXSDKInstance(app).getModule("DataBindManager");
        JsPage.Callback js = new JsPage.Callback();
        aiot.init_callback(js);
        until(js, "init_result");
        assertFalse(aiot.hasLogin());
        Account account = new Account("user-2");
        // gotoLogin on the module must reach the newly installed account, which records
        // loginShown.
        AccountManager.getIntance(app).setAccountImp(account);
        aiot.gotoLogin("please");
        assertTrue(account.loginShown);

        app.sendBroadcast(new Intent(AccountInterface.ACCOUNT_CHANGED));
        assertEquals("user-2", ((AccountInfo) until(js, "on_account_change").get("account")).user_id);
        // Events that still carry an account may come first, so the loop reads on until one
        // arrives whose account is null.
        aiot.logout();
        Map<String, Object> change;
        do {
            change = until(js, "on_account_change");
        } while (change.get("account") != null);
        assertFalse(aiot.hasLogin());
    }

    @Test
    public void aSignOutRightAfterASignInReachesTheListenersOnce() throws Exception {
        Application app = start(null);
        final AccountManager accounts = AccountManager.getIntance(app);
        final List<Boolean> heard = new ArrayList<>();
        // The listener records hasLogin at the moment it is called, so [true, false] means exactly
        // one call per change, each seeing its own state.
        AccountListener listener = () -> heard.add(accounts.hasLogin());
        accounts.add(listener);
        accounts.setAccountImp(new Account("user-4"));
        app.sendBroadcast(new Intent(AccountInterface.ACCOUNT_CHANGED));
        // Idling after each broadcast delivers it before the next account swap, so the two changes
        // are not merged.
        JsPage.idle();
        accounts.setAccountImp(new Account(null));
        app.sendBroadcast(new Intent(AccountInterface.ACCOUNT_CHANGED));
        JsPage.idle();
        accounts.remove(listener);
        assertEquals(Arrays.asList(true, false), heard);
    }

    /** Another instance of the base application, made and started as Android does in a process. */
    private static WeexBaseApp startInProcess(String processName) {
        Application app = RuntimeEnvironment.getApplication();
        // The shadowed ActivityManager lists one process with this pid and the given name, so the
        // new app instance sees itself running under processName.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.pid = Process.myPid();
        process.processName = processName;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        WeexBaseApp other = new WeexBaseApp();
        // attachBaseContext is protected, so it is called by reflection before onCreate, the order
        // Android uses.
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, other, "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, app.getBaseContext()));
        other.onCreate();
        return other;
    }

    @Test
    public void onlyTheMainProcessStartsAndPushIsChosenByMaker() throws Exception {
        Application app = start(null);
        // In a process named with the ":aiotlib" suffix the base Weex set-up is skipped, so
        // mWeexBaseInit stays null.
        assertNull(startInProcess(app.getPackageName() + ":aiotlib").mWeexBaseInit);

        // The maker is set before the main-process start so that push registration sees it; with
        // "Xiaomi" a MiPush registration id must exist.
        ShadowBuild.setManufacturer("Xiaomi");
        WeexBaseApp main = startInProcess(app.getPackageName());
        assertNotNull(main.mWeexBaseInit);
        assertNotNull(MiPushClient.getRegId(app));

        // After a sign-in broadcast the user id must be the only alias, and after a sign-out
        // broadcast no alias may remain.
        AccountManager.getIntance(app).setAccountImp(new Account("user-3"));
        app.sendBroadcast(new Intent(AccountInterface.ACCOUNT_CHANGED));
        JsPage.idle();
        assertEquals(Collections.singletonList("user-3"), MiPushClient.getAllAlias(app));
        AccountManager.getIntance(app).setAccountImp(new Account(null));
        app.sendBroadcast(new Intent(AccountInterface.ACCOUNT_CHANGED));
        JsPage.idle();
        assertTrue(MiPushClient.getAllAlias(app).isEmpty());
    }
}
