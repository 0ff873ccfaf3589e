/*
 * Starts a local TV service and content server and points the app at them through the tvpi.ss.url
 * and tvpi.content.url properties. It signs in a user holding TOKEN and binds one TV to that
 * token. It then resets EventBus and the SSConnectManager singleton, inits the connect and remote
 * managers, and pumps the main looper until the channel connects. connect and awaitCommands also
 * pump the looper until their condition holds. close stops both servers and clears the properties,
 * so try-with-resources can own an instance.
 */
package com.selsarix;

import android.app.Application;

import com.selsarix.publib.PublibHelper;
import com.selsarix.publib.connect.RemoteManager;
import com.selsarix.smartscreen.connect.SSConnectManager;
import com.selsarix.smartscreen.data.account.SelsarixUserInfo;
import com.selsarix.smartscreen.repository.utils.RepositoryKit;
import com.selsarix.tvpi.module.login.UserInfoCenter;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import standin.server.ContentServer;
import standin.server.SmartScreenServer;
import veldatia.channel.iot.ss.device.Device;

/**
 * The TV service and content server stand-ins, a signed-in account with one bound TV, and the
 * app's TV link set up as the app starts it.
 */
public final class TvStandIns implements AutoCloseable {
    public static final String TOKEN = "token-1";
    public final Application app = RuntimeEnvironment.getApplication();
    public final SmartScreenServer tvs = new SmartScreenServer();
    public final ContentServer content = new ContentServer();
    public final SmartScreenServer.Tv tv;

    public TvStandIns() throws Exception {
        // The properties are set before any manager is initialized, so clients built during setup
        // use these URLs.
        System.setProperty("tvpi.ss.url", tvs.url());
        System.setProperty("tvpi.content.url", content.url());
        PublibHelper.init(app);
        RepositoryKit.setContext(app);
        UserInfoCenter.getInstance().init(app);
        SelsarixUserInfo user = new SelsarixUserInfo();
        user.accessToken = TOKEN;
        user.open_id = "open-1";
        user.nick_name = "小明";
        UserInfoCenter.getInstance().setSelsarixUserInfo(user);
        tv = tvs.addTv("A1B2C3", "客厅电视", "Q5", 1, "192.168.1.20");
        tvs.bind(TOKEN, tv);
        // A new default bus is created before the managers register, so an event left by an
        // earlier test cannot stall this one.
        MainLooper.newEventBus();
        // Clearing the singleton makes getInstance build a fresh manager rather than reuse one
        // tied to an earlier test's servers.
        Field instance = SSConnectManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        SSConnectManager.getInstance().init(app);
        RemoteManager.getInstance().init(app);
        // This returns once the channel is connected, or throws AssertionError after 10 seconds.
        MainLooper.idleUntil(SSConnectManager.getInstance()::isConnectedChannel);
    }

    /** Connects to the bound TV as the device list does. */
    public Device connect() {
        SSConnectManager manager = SSConnectManager.getInstance();
        // The first device listed is the one TV bound in the constructor.
        Device device = manager.getDevices().get(0);
        manager.selectDevice(device);
        manager.connect(device);
        MainLooper.idleUntil(manager::isConnected);
        return device;
    }

    /** Waits until the TV has received count commands. */
    public void awaitCommands(int count) {
        // The looper keeps running while this waits, so sends queued on the main thread go out.
        MainLooper.idleUntil(() -> tv.received.size() >= count);
    }

    @Override
    public void close() {
        tvs.close();
        content.close();
        System.clearProperty("tvpi.ss.url");
        System.clearProperty("tvpi.content.url");
    }
}
