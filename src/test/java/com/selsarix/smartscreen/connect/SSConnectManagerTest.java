/*
 * Tests SSConnectManager end to end against a local SmartScreenServer. It covers listing bound
 * TVs, connecting, sending key, app and media commands, the local channel check, history
 * reconnects, and unbinding from either side. setUp clears the manager singleton and points it at
 * the server. It then logs in a user whose token the living room TV is bound to, and waits for the
 * manager's channel. Every connection callback becomes a short string in heard, so a test waits
 * until heard fills and compares exact strings. Installed-app lists arrive separately over
 * EventBus into appLists.
 */
package com.selsarix.smartscreen.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.selsarix.MainLooper;
import com.selsarix.publib.connect.WebRemoteManager;
import com.selsarix.smartscreen.data.channel.PlayParams;
import com.selsarix.smartscreen.data.movie.Episode;
import com.selsarix.smartscreen.connect.callback.ConnectCallbackImpl;
import com.selsarix.smartscreen.data.BaseData;
import com.selsarix.smartscreen.data.app.TvAppListResp;
import com.selsarix.smartscreen.data.channel.AppStoreParams;
import com.selsarix.smartscreen.data.channel.events.ConnectEvent;
import com.selsarix.smartscreen.data.channel.events.GetInstallApkEvent;
import com.selsarix.smartscreen.data.channel.events.UnbindEvent;
import com.selsarix.smartscreen.repository.Repository;
import com.selsarix.smartscreen.repository.service.DeviceRepository;
import com.selsarix.smartscreen.repository.utils.RepositoryKit;
import com.selsarix.smartscreen.data.account.SelsarixUserInfo;
import com.selsarix.tvpi.module.login.UserInfoCenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.SmartScreenServer;
import veldatia.channel.iot.ss.device.Device;
import veldatia.channel.iot.ss.device.TVDeviceInfo;

@RunWith(RobolectricTestRunner.class)
public class SSConnectManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();
    private final List<GetInstallApkEvent> appLists = new ArrayList<>();
    private SmartScreenServer server;
    private SSConnectManager manager;
    private SmartScreenServer.Tv livingRoom;

    /**
     * Each string names the event with its lsid, message or flag, so whole lists can be compared
     * and an extra or missing event shows up.
     */
    private final ConnectCallbackImpl callback = new ConnectCallbackImpl() {
        @Override
        public void onSuccess(ConnectEvent event) {
            heard.add("success " + event.device.getLsid());
        }

        @Override
        public void onFailure(ConnectEvent event) {
            heard.add("failure " + event.msg);
        }

        @Override
        public void onHistorySuccess(ConnectEvent event) {
            heard.add("history " + event.device.getLsid());
        }

        @Override
        public void onHistoryFailure(ConnectEvent event) {
            heard.add("no history");
        }

        @Override
        public void onUnbind(UnbindEvent event) {
            heard.add("unbind " + event.lsid + " " + event.isUnbinded);
        }

        @Override
        public void onUnbindByDevice(UnbindEvent event) {
            heard.add("unbound by device " + event.lsid);
        }

        @Override
        public void onDeviceOffLine(Device device) {
            heard.add("offline " + device.getLsid());
        }

        @Override
        public void onSessionDisconnect(veldatia.channel.iot.ss.session.Session session) {
            heard.add("session closed " + session.getId());
        }
    };

    @Subscribe
    public void onEvent(GetInstallApkEvent event) {
        appLists.add(event);
    }

    @Before
    public void setUp() throws Exception {
        // The singleton is cleared by reflection so each test builds a new manager with only its
        // own callback.
        java.lang.reflect.Field instance = SSConnectManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        server = new SmartScreenServer();
        System.setProperty("tvpi.ss.url", server.url());
        RepositoryKit.setContext(app);
        UserInfoCenter.getInstance().init(app);
        SelsarixUserInfo user = new SelsarixUserInfo();
        // The same token is passed to server.bind below, which ties the living room TV to this
        // logged-in user.
        user.accessToken = "token-1";
        UserInfoCenter.getInstance().setSelsarixUserInfo(user);
        livingRoom = server.addTv("A1B2C3", "客厅电视", "Q5", 1, "192.168.1.20");
        // START_REVERSE is the one command added here; the sync-screen check later passes with it.
        livingRoom.supportCmdList.add("START_REVERSE");
        server.bind("token-1", livingRoom);
        manager = SSConnectManager.getInstance();
        manager.init(app);
        manager.addConnectCallback(callback);
        // Tests start only once the manager reports its channel connected.
        MainLooper.idleUntil(manager::isConnectedChannel);
    }

    @After
    public void tearDown() {
        server.close();
        System.clearProperty("tvpi.ss.url");
        EventBus.getDefault().unregister(this);
    }

    private void connect(Device device) {
        // The device is selected before connect, and the helper returns at the first callback of
        // any kind.
        manager.selectDevice(device);
        manager.connect(device);
        MainLooper.idleUntil(() -> !heard.isEmpty());
    }

    @Test
    public void connectsToABoundTvAndSendsItKeysAndAppCommands() {
        Device tv = manager.getDeviceOnlineStatus().get(0);
        assertEquals("客厅电视", ((TVDeviceInfo) tv.getInfo()).mNickName);
        // 1 is the status given to addTv; setting 0 in later tests makes connecting fail as
        // offline.
        assertEquals(1, tv.getStatus());

        connect(tv);
        assertEquals(Arrays.asList("success lsid-A1B2C3"), heard);
        assertTrue(manager.isConnected());
        assertEquals("lsid-A1B2C3", manager.getConnectSession().getId());

        EventBus.getDefault().register(this);
        Map<String, Object> app = new HashMap<>();
        app.put("appName", "影视");
        app.put("pkgName", "com.tv.video");
        // The app is added only after connecting, so the returned list reflects the TV's apps when
        // the command arrives.
        livingRoom.apps.add(app);
        manager.sendKey(KeyEvent.KEYCODE_POWER);
        manager.sendAppCmd(AppStoreParams.CMD.SKY_COMMAND_APPSTORE_MOBILE_GET_INSTALLED_APPS.toString(), new AppStoreParams().toJson());
        // The key gets no reply, while the installed-app list comes back as a GetInstallApkEvent,
        // which is what the test waits for.
        MainLooper.idleUntil(() -> !appLists.isEmpty());

        assertEquals(Arrays.asList("RemoteKeyEvent {\"keyCode\":" + KeyEvent.KEYCODE_POWER + "}"), livingRoom.received);
        TvAppListResp apps = BaseData.load(appLists.get(0).result, TvAppListResp.class);
        assertEquals("com.tv.video", apps.result.get(0).pkgName);
    }

    @Test
    public void mediaIsPushedToTheConnectedTv() {
        WebRemoteManager web = WebRemoteManager.getInstance();
        // The web remote follows the manager's connection: false before connect, true after.
        assertFalse(web.hasConnected());
        connect(manager.getDevices().get(0));
        assertTrue(web.hasConnected());

        Episode episode = new Episode();
        episode.id = "ep-1";
        episode.name = "第1集";
        web.pushLongVideo(episode, 1200);
        web.pushLive("CCTV5");
        // Both pushes arrive, in call order, video first.
        MainLooper.idleUntil(() -> livingRoom.received.size() == 2);

        // The video command is its name, a space and a JSON body, parsed here after cutting the
        // prefix; the position 1200 travels as the string "1200".
        PlayParams play = new Gson().fromJson(livingRoom.received.get(0).substring("ONLINE_VIDEO ".length()), PlayParams.class);
        assertEquals("ep-1", play.id);
        assertEquals("1200", play.position);
        assertEquals("PlayLiveTV {\"channel_name\":\"CCTV5\"}", livingRoom.received.get(1));
    }

    @Test
    public void anOfflineTvDoesNotConnect() {
        server.setStatus(livingRoom, 0);
        connect(manager.getDevices().get(0));

        // Status 0 makes connect report failure with the server's offline message and leaves the
        // manager disconnected.
        assertEquals(Arrays.asList("failure 设备离线"), heard);
        assertFalse(manager.isConnected());
        // With no connection the local channel is unavailable as well.
        assertFalse(manager.available("im-local"));
    }

    @Test
    public void theLocalChannelNeedsTheTvOnThePhonesWifi() throws Exception {
        connect(manager.getDevices().get(0));
        // Sync screen is supported once connected to this TV, which advertises START_REVERSE.
        assertTrue(manager.isSupportSyncScreen());

        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.5"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // The phone's address differs from the TV's registered address only in its last part, and
        // the local channel is available.
        assertTrue(manager.available("im-local"));

        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.7.5"));
        // Changing the third part of the same WifiInfo's address makes the local channel
        // unavailable.
        assertFalse(manager.available("im-local"));
    }

    @Test
    public void theHistoryTvIsReconnectedAndAnOfflineOneClosesTheSession() {
        manager.connectHistory();
        MainLooper.idleUntil(() -> !heard.isEmpty());
        // With nothing saved, a history connect reports no history.
        assertEquals(Arrays.asList("no history"), heard);

        // Saving the device is what lets the next history connect find it.
        Repository.get(DeviceRepository.class).saveDevice(manager.getDevices().get(0));
        heard.clear();
        manager.connectHistory();
        MainLooper.idleUntil(() -> !heard.isEmpty());
        assertEquals(Arrays.asList("history lsid-A1B2C3"), heard);
        assertEquals("lsid-A1B2C3", manager.getHistoryLsid());

        heard.clear();
        server.setStatus(livingRoom, 0);
        manager.connectHistory();
        // Stops on "no history" or after three events, so the wait ends whichever way the events
        // go; the assertion then requires both the session closing and the offline notice.
        MainLooper.idleUntil(() -> heard.contains("no history") || heard.size() >= 3);
        assertTrue(heard.toString(), heard.containsAll(Arrays.asList("session closed lsid-A1B2C3", "offline lsid-A1B2C3")));
        assertFalse(manager.isConnected());
    }

    @Test
    public void unbindingRemovesTheTvWhoeverAsksIt() {
        SmartScreenServer.Tv bedroom = server.addTv("D4E5F6", "卧室电视", "A6", 1, "192.168.1.21");
        // The second TV is bound to the same token, and the list is refreshed until it holds both.
        server.bind("token-1", bedroom);
        manager.getDeviceOnlineStatus();
        MainLooper.idleUntil(() -> manager.getDevices().size() == 2);
        // The first device is the living room TV, as the session closing for lsid-A1B2C3 after its
        // unbind shows.
        connect(manager.getDevices().get(0));

        heard.clear();
        // Unbinding from the app reports true and closes the active session on that TV, leaving
        // one device.
        manager.unbind("", "lsid-A1B2C3", 1);
        MainLooper.idleUntil(() -> heard.contains("unbind lsid-A1B2C3 true"));
        assertTrue(heard.contains("session closed lsid-A1B2C3"));
        assertEquals(1, manager.getDevices().size());

        heard.clear();
        // The server-side unbind is noticed at the next status refresh, which reports it as
        // unbound by device and empties the list.
        server.unbind("token-1", bedroom);
        manager.getDeviceOnlineStatus();
        MainLooper.idleUntil(() -> !heard.isEmpty());
        assertEquals(Arrays.asList("unbound by device lsid-D4E5F6"), heard);
        assertTrue(manager.getDevices().isEmpty());

        heard.clear();
        // Unbinding a TV that is no longer bound reports false and leaves no session.
        manager.unbind("", "lsid-D4E5F6", 1);
        MainLooper.idleUntil(() -> !heard.isEmpty());
        assertEquals(Arrays.asList("unbind lsid-D4E5F6 false"), heard);
        assertNull(manager.getConnectSession());
    }
}
