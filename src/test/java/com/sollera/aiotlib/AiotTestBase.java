/*
 * Subclasses call startService, then connect, then exercise the library; stopService runs after
 * each test and destroys the SDK, the service and the HTTP server. State shared within a test
 * lives in fields. cloudAnswers decides each path's reply, cloudRequests logs every request, and
 * events collects push callbacks as text. waitFor polls by idling the main looper every 10 ms,
 * which lets work the library posts there run. Answer adapts the library's many callback
 * interfaces into one result a test can wait for.
 */
package com.sollera.aiotlib;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.selsarix.MainLooper;
import com.sollera.aiotlib.common.base.IResult;
import com.sollera.aiotlib.common.base.ReceiveListener;
import com.sollera.aiotlib.common.entity.BindStatusBean;
import com.sollera.aiotlib.common.entity.ControlResult;
import com.sollera.aiotlib.common.entity.DeviceBean;
import com.sollera.aiotlib.common.entity.DiscoverNetworkDevice;
import com.sollera.aiotlib.common.entity.DiscoverWifiDevice;
import com.sollera.aiotlib.common.entity.FamilyBean;
import com.sollera.aiotlib.common.entity.FamilyStatusBean;
import com.sollera.aiotlib.common.entity.SceneBean;
import com.sollera.aiotlib.common.http.AIOTHttpManager;
import com.sollera.aiotlib.device.IDevice;
import com.sollera.aiotlib.device.discover.model.DiscoverDeviceModel;
import com.sollera.aiotlib.family.IFamily;
import com.sollera.aiotlib.scene.IScene;
import com.sollera.aiotlib.service.AiotService;
import com.sollera.lib.ShadowSkyAIOTContract;
import com.sollera.lib.SkyAIOTContract;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import veldatia.channel.iot.IOTChannel;

/**
 * Runs the library as the app does: AIOTLib.init in the service's process, AiotService created and
 * bound through Android, the client connected with AiotLibSDK.init and its account handed over as
 * DataBindManager does. The AIoT cloud is a loopback server whose answers a test sets by path.
 */
public abstract class AiotTestBase {
    /**
     * Set by startService; it is null until startService has run.
     */
    protected Application app;
    /**
     * Controller of the created service; a test may destroy it and set it to null, and stopService
     * checks for that.
     */
    protected ServiceController<AiotService> service;
    /**
     * Loopback HTTP server on a port the OS chooses; stopService stops it.
     */
    protected HttpServer cloud;
    /**
     * Response body for each request path; a path with no entry gets {"code":0,"msg":"ok"}. It is
     * a plain HashMap read from the server's dispatcher thread, so a test fills it before making
     * the requests it affects.
     */
    protected final Map<String, String> cloudAnswers = new HashMap<>();
    /**
     * Each entry reads "METHOD path token=... screen_id=...", with null wherever that header is
     * absent.
     */
    protected final List<String> cloudRequests = Collections.synchronizedList(new ArrayList<>());
    protected final Events events = new Events();
    /**
     * The IoT channel's main service, when a test installs one; otherwise no channel app exists.
     */
    protected IBinder channelHost;
    /**
     * Counter for network ids; it is incremented before each use, so the first id is 1.
     */
    private int netId;

    /**
     * Order matters here. The contract shadow and event bus are reset first. The server is started
     * and its address written into the package meta-data before AIOTLib.init runs. Only then is
     * the service created and registered for binding.
     */
    protected void startService(AiotLibSDK.Platform platform) throws Exception {
        ShadowSkyAIOTContract.reset();
        MainLooper.newEventBus();
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the OS pick a free port, which is read back with getAddress().getPort(); a
        // backlog of 0 means the system default.
        cloud = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cloud.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            cloudRequests.add(exchange.getRequestMethod() + " " + path + " token=" + exchange.getRequestHeaders().getFirst("token")
                    + " screen_id=" + exchange.getRequestHeaders().getFirst("screen_id"));
            // An unknown path gets a success body, so a test sets only the answers it cares about.
            String answer = cloudAnswers.getOrDefault(path, "{\"code\":0,\"msg\":\"ok\"}");
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // The status is always 200 with the exact body length, so errors can only be expressed
            // in the JSON body.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        cloud.start();
        // Changing the installed package's meta-data sends the library's server host and AP
        // pattern URL to this loopback server.
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.putString(AIOTHttpManager.SERVER_HOST, "http://127.0.0.1:" + cloud.getAddress().getPort());
        metaData.putString(DiscoverDeviceModel.AP_PATTERN_URL, "http://127.0.0.1:" + cloud.getAddress().getPort() + "/ap-pattern");

        Map<String, String> headers = new HashMap<>();
        // The only extra header given to init is activation_id, with the value screen-1.
        headers.put("activation_id", "screen-1");
        AIOTLib.getDefault().init(app, platform, "app-key", "app-secret", headers);
        // The service is created but not started; the lines below wire binding by hand, so a bind
        // with this intent gets the service's own binder.
        service = Robolectric.buildService(AiotService.class).create();
        Intent bind = new Intent("com.sollera.aiotlib.service").setPackage(app.getPackageName());
        // Robolectric hands out this binder whenever bindService receives an intent equal to bind.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, AiotService.class), service.get().onBind(bind));
        // Unbinding then does not call onServiceDisconnected, so only an explicit call, as in the
        // reconnect test, reports a disconnect.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        if (channelHost != null) {
            // On phone the channel is looked for in the app's own package; on the other platforms
            // it is looked for in the separate channel package.
            Intent channel = new Intent(IOTChannel.ACTION_MAIN_SERVICE).setPackage(platform == AiotLibSDK.Platform.PHONE ? app.getPackageName() : "veldatia.channel.iot");
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(channel, new ComponentName(channel.getPackage(), "Channel"), channelHost);
        } else {
            // Without a channel host, binding to this action fails, as it does on a device with no
            // channel app.
            shadowOf(app).declareActionUnbindable(IOTChannel.ACTION_MAIN_SERVICE);
        }
    }

    /**
     * Connects the client and hands over the account, as DataBindManager does on success.
     */
    protected void connect(AiotLibSDK.Platform platform, String userId) {
        // Counted down when the SDK reports a successful bind; fail is ignored, so a failed bind
        // shows up as a waitFor timeout.
        final CountDownLatch bound = new CountDownLatch(1);
        AiotLibSDK.getDefault().init(app, platform, new AiotLibSDK.InitListener() {
            @Override
            public void success() {
                bound.countDown();
            }

            @Override
            public void fail() {
            }
        });
        waitFor("bind", () -> bound.getCount() == 0);
        // The listener is set before the account is handed over, so pushes caused by the handover
        // are recorded.
        AiotLibSDK.getDefault().setReceiveListener(events);
        // A null userId hands over null instead of a JSON account, which is the signed-out case.
        AiotLibSDK.getDefault().getAccountImp().onInitAccountInfo(userId == null ? null : account(userId));
        // Returns only once the native contract reports that it is initialised.
        waitFor("native init", SkyAIOTContract::is_init);
    }

    /**
     * Builds the account JSON from userId, so "user-1" gives nick_name "nick-user-1" and token
     * "token-user-1".
     */
    protected static String account(String userId) {
        JSONObject account = new JSONObject();
        account.put("user_id", userId);
        account.put("nick_name", "nick-" + userId);
        account.put("token", "token-" + userId);
        return account.toJSONString();
    }

    /**
     * Android reports the phone joined ssid: connection info and the network callbacks.
     */
    protected void joinWifi(String ssid) {
        // Sets both the connection info WifiManager reports and a connected Wi-Fi network in
        // ConnectivityManager, then notifies every registered callback.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each join uses a new network id, so repeated joins look like distinct networks.
        Network network = ShadowNetwork.newInstance(++netId);
        shadowOf(cm).addNetwork(network, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(network, caps);
        // Iterates over a copy, so a callback that registers or unregisters during onAvailable
        // does not disturb the loop.
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            callback.onAvailable(network);
        }
    }

    @After
    public void stopService() {
        // The SDK is destroyed before the service, then the server is stopped with no delay; the
        // null checks cover a test that failed before startService or destroyed the service
        // itself.
        AiotLibSDK.getDefault().destroy();
        if (service != null) {
            service.destroy();
        }
        if (cloud != null) {
            cloud.stop(0);
        }
    }

    public static void waitFor(String what, BooleanSupplier done) {
        // Uses a default limit of 5000 ms.
        waitFor(what, 5000, done);
    }

    public static void waitFor(String what, long millis, BooleanSupplier done) {
        // The deadline is on System.nanoTime, so wall-clock changes do not move it; 5000 ms
        // becomes 5,000,000,000 ns.
        for (long end = System.nanoTime() + millis * 1_000_000L; System.nanoTime() < end; ) {
            // Each pass idles the main looper before testing the condition, so a condition
            // satisfied by work posted there passes on that same pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and falls through to the failure.
                break;
            }
        }
        // Fails the test with the name given, for example "timed out waiting for bind".
        fail("timed out waiting for " + what);
    }

    /**
     * The push events a client receives, one line each.
     */
    public static class Events implements ReceiveListener {
        /**
         * Synchronized list because callbacks may add lines from other threads; has locks the list
         * while iterating, as Collections.synchronizedList requires.
         */
        public final List<String> lines = Collections.synchronizedList(new ArrayList<>());

        /**
         * Matches by prefix, returning true as soon as any recorded line starts with it.
         */
        public boolean has(String prefix) {
            synchronized (lines) {
                for (String line : lines) {
                    if (line.startsWith(prefix)) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Rethrows a timeout with every recorded line appended, so the failure shows what did
         * arrive.
         */
        public void awaitLine(String prefix) {
            try {
                waitFor(prefix, () -> has(prefix));
            } catch (AssertionError e) {
                throw new AssertionError(e.getMessage() + " in " + lines);
            }
        }

        @Override
        public void onInit(String information) {
            lines.add("init " + information);
        }

        @Override
        public void onAccountChange() {
            lines.add("account");
        }

        @Override
        public void onReceive(String objectType, String data) {
            lines.add("receive " + objectType + " " + data);
        }

        @Override
        public void onHandleDataCallback(String objectType, String deviceId, String data) {
            lines.add("object " + objectType + " " + deviceId + " " + data);
        }

        /**
         * Records only the resource type, code and data; msg and commandId are dropped, so tests
         * match "http type code data".
         */
        @Override
        public void onHttpCallBack(int code, String msg, String data, String resourceType, String commandId) {
            lines.add("http " + resourceType + " " + code + " " + data);
        }

        /**
         * Discovery lists are serialised with fastjson so that they can be matched as text.
         */
        @Override
        public void onDiscoverWifiDevice(List<DiscoverWifiDevice> deviceList) {
            lines.add("wifi " + com.alibaba.fastjson.JSON.toJSONString(deviceList));
        }

        @Override
        public void onDiscoverNetworkDevice(List<DiscoverNetworkDevice> deviceList) {
            lines.add("lan " + com.alibaba.fastjson.JSON.toJSONString(deviceList));
        }

        @Override
        public void onSpecialVoiceHandle(String cmd) {
            lines.add("voice " + cmd);
        }
    }

    /**
     * One answer to one request, whichever callback type it takes.
     */
    public static class Answer implements IResult, IDevice.IDevicesCallBack, IDevice.IControlResult, IDevice.IBindStatusCallBack,
            IFamily.IFamiliesCallBack, IFamily.IFamilyStatusCallBack, IScene.ISceneCallBack {
        /**
         * Every callback funnels into set, so one instance can be passed wherever any of these
         * interfaces is expected; the latch has a count of one, so only the first answer is kept.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        /**
         * Marked volatile because the answer may be set on a different thread from the one that
         * reads it after await.
         */
        public volatile int code;
        public volatile String msg;
        public volatile Object data;

        private void set(int code, String msg, Object data) {
            // A callback that arrives after the first answer is ignored.
            if (done.getCount() > 0) {
                this.code = code;
                this.msg = msg;
                this.data = data;
                done.countDown();
            }
        }

        /**
         * Waits up to 5 s while idling the main looper, then returns this instance so calls can be
         * chained.
         */
        public Answer await() {
            waitFor("answer", () -> done.getCount() == 0);
            return this;
        }

        /**
         * Unchecked cast to whatever type the caller asks for; a wrong type fails where the caller
         * uses the value.
         */
        @SuppressWarnings("unchecked")
        public <T> T data() {
            return (T) data;
        }

        /**
         * IResult carries no data, so data stays null for this callback.
         */
        @Override
        public void onResult(int code, String msg) {
            set(code, msg, null);
        }

        @Override
        public void onDevices(int status, String code, List<DeviceBean> devices) {
            set(status, code, devices);
        }

        @Override
        public void onControlResult(int status, String code, ControlResult controlResult) {
            set(status, code, controlResult);
        }

        @Override
        public void onBindStatus(int status, String code, List<BindStatusBean> ids) {
            set(status, code, ids);
        }

        @Override
        public void onFamilies(int status, String message, List<FamilyBean> families) {
            set(status, message, families);
        }

        @Override
        public void onFamilyStatus(int status, String message, List<FamilyStatusBean> familyStatus) {
            set(status, message, familyStatus);
        }

        @Override
        public void onScenes(int status, String message, List<SceneBean> scenes) {
            set(status, message, scenes);
        }
    }
}
