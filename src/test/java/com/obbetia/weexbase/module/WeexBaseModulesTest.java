/*
 * Robolectric tests of the smaller modules of this package, each taken from a JsPage instance by
 * its registered name and called as JS would call it. They cover the map BasicInfo returns and its
 * cookie round trip, SkyGlobal's memory, disk and listener storage, and network state pushed on
 * each broadcast. They also cover the dock switch broadcast, the status bar flag and click sound,
 * the share and Wi-Fi intents, and the navigation bar height. Results meant for JS are read back
 * from JsPage.Callback with next or nextMap. System effects are read from Robolectric shadows of
 * the application, activity, ConnectivityManager and SoundPool.
 */
package com.obbetia.weexbase.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;

import com.obbetia.weexbase.JsPage;
import com.obbetia.weexbase.R;
import com.obbetia.weexbase.module.clickSound.ClickSound;
import com.obbetia.weexbase.module.clickSound.SoundPoolUtil;
import com.taobao.weex.WXSDKInstance;
import com.share.ShareInterfaceImpl;
import com.share.ShareUtil;
import com.utils.CommonUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WeexBaseModulesTest {

    @After
    public void tearDown() {
        JsPage.tearDown();
    }

    @Test
    public void basicInfoDescribesDeviceAndAppAndKeepsCookies() throws Exception {
        Application app = JsPage.setUp();
        BasicInfo info = (BasicInfo) JsPage.open().getModule("weexBasicInfo");
        JsPage.Callback callback = new JsPage.Callback();
        info.getBasicInfo(callback);
        Map<String, Object> map = callback.nextMap();
        assertEquals("Android", map.get("os"));
        // did is expected to equal the ANDROID_ID setting read from the same content resolver, so
        // the test does not depend on what that value is.
        assertEquals(Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID), map.get("did"));
        assertEquals(app.getPackageName(), map.get("pkg_name"));
        assertEquals(false, map.get("isNotchInScreen"));
        // panel_screen_id is expected to be absent from the map altogether, not present with a
        // null value.
        assertFalse(map.containsKey("panel_screen_id"));

        // Two cookies given as one a=1; b=2 string are expected back as one string holding both.
        // getCookieForUrl for the same URL must then return exactly that string.
        info.setCookieForUrl("http://127.0.0.1/", "a=1; b=2", callback);
        String cookies = (String) callback.next();
        assertTrue(cookies.contains("a=1") && cookies.contains("b=2"));
        info.getCookieForUrl("http://127.0.0.1/", callback);
        assertEquals(cookies, callback.next());
    }

    @Test
    public void skyGlobalKeepsValuesInMemoryAndOnDiskAndFiresEvents() throws Exception {
        Application app = JsPage.setUp();
        SkyGlobal global = (SkyGlobal) JsPage.open().getModule("SkyGlobal");
        global.set("theme", "dark");
        assertEquals("dark", global.get("theme"));
        // A value stored with setPersistData must be readable through the static
        // getPersistDataStatic with only the application. An unknown key reads back as null.
        global.setPersistData("SELSARIX_ACCOUNT", "u1");
        assertEquals("u1", SkyGlobal.getPersistDataStatic(app, "SELSARIX_ACCOUNT"));
        assertNull(global.getPersistData("missing"));

        // A listener added under login records each fireEvent as key=data. After removeCallback
        // with the same listener instance, a later fire must leave the recorded value unchanged.
        String[] heard = new String[1];
        SkyGlobalCallback listener = (key, data) -> heard[0] = key + "=" + data;
        SkyGlobal.addCallback("login", listener);
        global.fireEvent("login", "yes");
        assertEquals("login=yes", heard[0]);
        SkyGlobal.removeCallback("login", listener);
        global.fireEvent("login", "no");
        assertEquals("login=yes", heard[0]);
    }

    @Test
    public void watchNetworkSendsTheStateNowAndOnEveryChange() throws Exception {
        Application app = JsPage.setUp();
        WeexBaseUtils utils = (WeexBaseUtils) JsPage.open().getModule("WeexBaseUtils");
        JsPage.Callback callback = new JsPage.Callback();
        // watchNetwork is expected to send the current state at once, with isConnect and a
        // wifiInfo map, and again on each connectivity broadcast.
        utils.watchNetwork(callback);
        Map<String, Object> now = callback.nextMap();
        assertTrue(now.containsKey("isConnect"));
        assertTrue(now.get("wifiInfo") instanceof Map);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // The active network is switched to a disconnected mobile one before the
        // CONNECTIVITY_ACTION broadcast, so the second callback must report isConnect false and
        // type mobile.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Map<String, Object> changed = callback.nextMap();
        assertEquals(false, changed.get("isConnect"));
        assertEquals("mobile", changed.get("type"));
    }

    @Test
    public void dockSwitchIsSentToTheDockAppAndRecorded() throws Exception {
        Application app = JsPage.setUp();
        BroadcastModule module = (BroadcastModule) JsPage.open().getModule("BroadcastModule");
        // Sending 1 is expected to do three things: broadcast an intent aimed at the
        // DockIotReceiver class with switch set to 1, set CommonUtils' attach flag, and show a
        // toast that contains the value.
        module.sendBroadcast("1", "com.obbetia.dockiot.action.IOT_SWITCH");
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent on = sent.get(sent.size() - 1);
        assertEquals("com.obbetia.dockiot.DockIotReceiver", on.getComponent().getClassName());
        assertEquals("1", on.getStringExtra("switch"));
        assertTrue(CommonUtils.getInstance().isAttach());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("1"));

        // getInfo is expected to broadcast switch 0 and clear the attach flag.
        module.getInfo();
        sent = shadowOf(app).getBroadcastIntents();
        assertEquals("0", sent.get(sent.size() - 1).getStringExtra("switch"));
        assertFalse(CommonUtils.getInstance().isAttach());
    }

    @Test
    public void statusBarGetsDarkTextAndTheClickSoundPlays() throws Exception {
        Application app = JsPage.setUp();
        WXSDKInstance page = JsPage.open();
        ((SetStatusBar) page.getModule("weexSetStatusBar")).setStatusBar(true);
        // The page context is the hosting activity. Dark status bar text shows up as
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR in its decor view's visibility flags.
        int flags = ((Activity) page.getContext()).getWindow().getDecorView().getSystemUiVisibility();
        assertTrue((flags & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);

        ClickSound click = (ClickSound) page.getModule("ClickSound");
        click.setBeepSound(true);
        click.play(1);
        // The SoundPool is read from the private soundPool field of the SoundPoolUtil instance.
        // play was called before the load was reported, yet the click is expected to have played
        // once notifyResourceLoaded marks R.raw.click as loaded.
        SoundPool pool = ReflectionHelpers.getField(SoundPoolUtil.getInstance(app), "soundPool");
        shadowOf(pool).notifyResourceLoaded(R.raw.click, true);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.click));
    }

    @Test
    public void pagesAreSharedThroughTheAppsShareServiceAndWifiSettingsOpen() throws Exception {
        JsPage.setUp();
        // ShareUtil is given a ShareInterfaceImpl before the page shares anything.
        ShareUtil.getInstance().setShareInterface(new ShareInterfaceImpl());
        WXSDKInstance page = JsPage.open();
        CallPhoneModule call = (CallPhoneModule) page.getModule("WeexCallModule");
        HashMap<String, String> shared = new HashMap<>();
        shared.put("title", "Living room");
        shared.put("url", "https://127.0.0.1/scene/1");
        call.sendWebContentToQQ(shared);
        // The activity started for result wraps the share intent in EXTRA_INTENT, and that
        // intent's EXTRA_SUBJECT must be the title. isInstallWeixin is expected to be false in the
        // test environment.
        Intent qq = shadowOf((Activity) page.getContext()).getNextStartedActivityForResult().intent;
        assertEquals("Living room", ((Intent) qq.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));
        assertFalse(call.isInstallWeixin());

        // gotoWifi is expected to start the system's Wi-Fi picker action.
        call.gotoWifi();
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK",
                shadowOf((Activity) page.getContext()).getNextStartedActivity().getAction());
    }

    @Test
    public void navigationBarHeightIsZeroWithoutABar() throws Exception {
        JsPage.setUp();
        NavigationBarUtils bar = (NavigationBarUtils) JsPage.open().getModule("NavigationBarUtils");
        // The default Robolectric device is expected to report no navigation bar, and the height
        // is then 0.
        assertFalse(bar.hasNavigationBar());
        assertEquals(0, bar.getNavigationBarHeight());
    }
}
