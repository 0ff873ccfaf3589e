/*
 * Keeps the account's TV list and at most one connected session, along with that TV's parameters
 * and supported commands, and reports changes to registered callbacks. Network work is queued on a
 * single-thread executor, so refreshes, connects, binds and commands run one at a time in
 * submission order. Shared state sits in volatile fields, so getters can read it from any thread
 * without locks. call is the one path to the service: a form POST with the token, whose reply must
 * carry code 0. notifyCallbacks posts each notice to the main thread. init must come before
 * available, which reads the stored context.
 */
package com.selsarix.smartscreen.connect;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selsarix.smartscreen.connect.callback.BindCallback;
import com.selsarix.smartscreen.connect.callback.ConnectCallbackImpl;
import com.selsarix.smartscreen.data.channel.AppStoreParams;
import com.selsarix.smartscreen.data.channel.DeviceParams;
import com.selsarix.smartscreen.data.channel.ReverseScreenParams;
import com.selsarix.smartscreen.data.channel.TVFunction;
import com.selsarix.smartscreen.data.channel.events.ConnectEvent;
import com.selsarix.smartscreen.data.channel.events.GetInstallApkEvent;
import com.selsarix.smartscreen.data.channel.events.UnbindEvent;
import com.selsarix.smartscreen.repository.Repository;
import com.selsarix.smartscreen.repository.service.DeviceRepository;
import com.selsarix.smartscreen.repository.utils.RepositoryKit;
import com.selsarix.tvpi.module.login.UserInfoCenter;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import veldatia.channel.iot.ss.device.Device;
import veldatia.channel.iot.ss.device.TVDeviceInfo;
import veldatia.channel.iot.ss.session.Session;

/**
 * The phone's link to the account's TVs through the smart-screen service (setting "tvpi.ss.url"):
 * the bound TVs with their online state, a session with one of them, and commands sent over it.
 * Work runs in order on one thread; callbacks arrive on the main thread.
 */
public class SSConnectManager {
    private static final String TAG = "SSConnectManager";
    private static SSConnectManager sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * A slow request delays everything queued after it, sendCmd included.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Copy-on-write, so the main-thread loop in notifyCallbacks can run while callbacks are added
     * or removed, even from inside a callback.
     */
    private final List<ConnectCallbackImpl> mCallbacks = new CopyOnWriteArrayList<>();
    private final Gson mGson = new Gson();
    private Context mContext;
    /**
     * Replaced rather than edited here, so a list a caller already holds does not change under it.
     */
    private volatile List<Device> mDevices = new ArrayList<>();
    /**
     * Set when a device list is read successfully and cleared on sign-out; a failed refresh leaves
     * it as it was.
     */
    private volatile boolean mChannelConnected;
    /**
     * The device last selected or connected; selectDevice sets it without connecting, and
     * dropSession leaves it in place.
     */
    private volatile Device mDevice;
    /**
     * Non-null only while connected; isConnected, available and sendCmd all depend on it.
     */
    private volatile Session mSession;
    /**
     * The CONNECT reply; available compares its ip with the phone's network.
     */
    private volatile DeviceParams mTvParams;
    private volatile List<String> mSupportCmdList = new ArrayList<>();

    private interface Notice {
        void send(ConnectCallbackImpl callback);
    }

    private static class TvModel {
        String lsid;
        String nickName;
        String model;
        String activeId;
        int status;
    }

    public static synchronized SSConnectManager getInstance() {
        if (sInstance == null) {
            sInstance = new SSConnectManager();
        }
        return sInstance;
    }

    public static String getServerUrl() {
        return System.getProperty("tvpi.ss.url", "http://127.0.0.1:8094/");
    }

    public void init(Context context) {
        // Keeping the application context when there is one stops this process-wide object from
        // holding an Activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Until this first refresh finishes, getDevices returns an empty list.
        mExecutor.execute(this::refreshDevices);
    }

    public void addConnectCallback(ConnectCallbackImpl callback) {
        // Null and duplicates (by equals) are ignored, so a callback added twice is still notified
        // once.
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void removeConnectCallback(ConnectCallbackImpl callback) {
        mCallbacks.remove(callback);
    }

    public List<Device> getDevices() {
        return mDevices;
    }

    /**
     * The devices as last known; their states are asked again, and changes reach the callbacks.
     */
    public List<Device> getDeviceOnlineStatus() {
        // Returns before the refresh runs, so the caller gets the previous list; the new one
        // arrives as onDeviceReflushUpdate.
        mExecutor.execute(this::refreshDevices);
        return mDevices;
    }

    public Device getDevice() {
        return mDevice;
    }

    public Session getConnectSession() {
        return mSession;
    }

    /**
     * The lsid of the last device connected, or "" when there is none.
     */
    public String getHistoryLsid() {
        Device history = Repository.get(DeviceRepository.class).queryHistoryDevice();
        return history == null ? "" : history.getLsid();
    }

    public boolean isConnected() {
        return mSession != null;
    }

    /**
     * True once the service has answered with the account's devices.
     */
    public boolean isConnectedChannel() {
        return mChannelConnected;
    }

    /**
     * Whether a channel to the connected TV can be used; "im-local" needs the TV on the phone's
     * Wi-Fi network (the same /24).
     */
    public boolean available(String channel) {
        // Read once into a local so that a dropSession on the executor cannot clear it between the
        // check and the ip comparison.
        DeviceParams tv = mTvParams;
        if (!isConnected() || tv == null) {
            return false;
        }
        if (!"im-local".equals(channel)) {
            return true;
        }
        WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // ip is 0 when there is no Wi-Fi service or no connection info, and 0 makes the result
        // false.
        int ip = wifi == null || wifi.getConnectionInfo() == null ? 0 : wifi.getConnectionInfo().getIpAddress();
        // The address int holds its first octet in the lowest byte, so the low three bytes, read
        // upward, give the /24 prefix. The trailing dot keeps a third octet of 1 from matching a
        // TV whose third octet is 10.
        String phoneNet = (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + ".";
        return ip != 0 && tv.ip != null && tv.ip.startsWith(phoneNet);
    }

    /**
     * The commands the connected TV supports; empty without a session.
     */
    public List<String> getSupportCmdList() {
        return mSupportCmdList;
    }

    public boolean isSupportSyncScreen() {
        return isConnected() && mSupportCmdList.contains(ReverseScreenParams.CMD.START_REVERSE.name());
    }

    public void selectDevice(final Device device) {
        mDevice = device;
        // True only when the session's id equals this device's lsid; mDevice is set at once, but
        // the notice arrives later on the main thread.
        final boolean connected = mSession != null && mSession.getId().equals(device.getLsid());
        notifyCallbacks(cb -> cb.onDeviceSelected(new ConnectEvent(connected, device, "")));
    }

    public void connect(final Device device) {
        mExecutor.execute(() -> {
            // Any onSessionConnect from doConnect is posted before this result, so callbacks see
            // it first.
            final ConnectEvent event = doConnect(device);
            notifyCallbacks(cb -> {
                if (event.isConnected) {
                    cb.onSuccess(event);
                } else {
                    cb.onFailure(event);
                }
            });
        });
    }

    /**
     * Asks the devices' states again, then reconnects to the history device unless a session is up
     * (which is reported by onCheckConnect).
     */
    public void connectHistory() {
        mExecutor.execute(() -> {
            // Refreshing first lets a sign-out drop the session before the check below.
            refreshDevices();
            if (mSession != null) {
                final ConnectEvent event = new ConnectEvent(true, mDevice, "");
                notifyCallbacks(cb -> cb.onCheckConnect(event));
                return;
            }
            Device history = Repository.get(DeviceRepository.class).queryHistoryDevice();
            final ConnectEvent event = history == null ? new ConnectEvent(false, null, "no history device") : doConnect(history);
            notifyCallbacks(cb -> {
                if (event.isConnected) {
                    cb.onHistorySuccess(event);
                } else {
                    cb.onHistoryFailure(event);
                }
            });
        });
    }

    /**
     * Binds the TV with this active ID to the account.
     */
    public void bind(final String activeId, final BindCallback callback) {
        mExecutor.execute(() -> {
            try {
                JsonElement data = call("bind", "activeId", activeId);
                final Device device = toDevice(mGson.fromJson(data, TvModel.class));
                // The refresh posts its notices before onSuccess is posted, so callbacks see the
                // updated list before the bind result arrives.
                refreshDevices();
                mMainHandler.post(() -> callback.onSuccess(data.toString(), device));
            } catch (IOException e) {
                // The failure is reported as code "-1" with the HTTP or service message, tagged
                // "bind".
                mMainHandler.post(() -> callback.onFail("-1", e.getMessage(), "bind"));
            }
        });
    }

    public void unbind(String userId, final String lsid, int type) {
        mExecutor.execute(() -> {
            UnbindEvent event;
            try {
                // The local list, and any session with that TV, change only after the service
                // confirms; a failure leaves both as they were.
                call("unbind", "lsid", lsid, "type", String.valueOf(type));
                removeDevice(lsid);
                event = new UnbindEvent(true, lsid, "");
            } catch (IOException e) {
                event = new UnbindEvent(false, lsid, e.getMessage());
            }
            final UnbindEvent result = event;
            notifyCallbacks(cb -> cb.onUnbind(result));
        });
    }

    public void sendKey(int keyCode) {
        sendCmd(TVFunction.TVFunctionEnum.RemoteKeyEvent.name(), "{\"keyCode\":" + keyCode + "}");
    }

    public void sendScreenshot() {
        sendCmd(TVFunction.TVFunctionEnum.Capture.name(), "{}");
    }

    /**
     * An app-store command; the TV's list of installed apps is posted as GetInstallApkEvent.
     */
    public void sendAppCmd(String method, String params) {
        sendCmd(method, params);
    }

    /**
     * Sends a command to the connected TV; nothing is sent without a session.
     */
    public void sendCmd(final String method, final String params) {
        // The session is captured now, on the caller's thread, so the command goes to the TV that
        // was connected when it was issued, even if a later connect replaces the session first.
        final Session session = mSession;
        if (session == null) {
            Log.w(TAG, "sendCmd: not connected, " + method);
            return;
        }
        mExecutor.execute(() -> {
            try {
                JsonElement reply = call("send", "lsid", session.getId(), "method", method, "params", params);
                // The reply is used only for the installed-apps command and discarded for every
                // other command.
                if (AppStoreParams.CMD.SKY_COMMAND_APPSTORE_MOBILE_GET_INSTALLED_APPS.name().equals(method)) {
                    // Posted through EventBus from the executor thread rather than to the
                    // callbacks; each subscriber's thread mode decides where it runs.
                    EventBus.getDefault().post(new GetInstallApkEvent(reply.toString()));
                }
            } catch (IOException e) {
                // Failures are only logged; the caller is not told.
                Log.e(TAG, "sendCmd " + method + ": " + e.getMessage());
            }
        });
    }

    private ConnectEvent doConnect(Device device) {
        Session old = mSession;
        // A session with another TV is dropped first, so its onSessionDisconnect precedes the new
        // onSessionConnect; if the new connect then fails, no session remains.
        if (old != null && !old.getId().equals(device.getLsid())) {
            dropSession();
        }
        try {
            // CONNECT and then GetFunction, in that order; if either fails, nothing below runs and
            // the earlier state is kept, apart from any session dropped above.
            JsonElement info = call("send", "lsid", device.getLsid(), "method", DeviceParams.CMD.CONNECT.name(), "params", "{}");
            JsonElement functions = call("send", "lsid", device.getLsid(), "method",
                    TVFunction.TVFunctionEnum.GetFunction.name(), "params", "{}");
            mTvParams = mGson.fromJson(info, DeviceParams.class);
            TVFunction function = mGson.fromJson(functions, TVFunction.class);
            // A missing list becomes empty, so later contains checks need no null test.
            mSupportCmdList = function.supportCmdList == null ? new ArrayList<>() : function.supportCmdList;
            // isAIStandby 1 gives status 2 and any other value gives 1; refreshDevices reports
            // status 0 as offline.
            device.setStatus(mTvParams.isAIStandby == 1 ? 2 : 1);
            mDevice = device;
            final Session session = new Session(device.getLsid());
            // Published after mTvParams, so a reader that sees the session also finds the
            // parameters set.
            mSession = session;
            notifyCallbacks(cb -> cb.onSessionConnect(session));
            return new ConnectEvent(true, device, "");
        } catch (IOException e) {
            return new ConnectEvent(false, device, e.getMessage());
        }
    }

    private void dropSession() {
        final Session session = mSession;
        // The session is cleared before the parameters, so readers see the disconnect first.
        mSession = null;
        mTvParams = null;
        mSupportCmdList = new ArrayList<>();
        if (session != null) {
            notifyCallbacks(cb -> cb.onSessionDisconnect(session));
        }
    }

    private void removeDevice(String lsid) {
        // Copy, remove every entry with that lsid, then republish, so holders of the old list see
        // no change.
        List<Device> devices = new ArrayList<>(mDevices);
        for (Device device : mDevices) {
            if (device.getLsid().equals(lsid)) {
                devices.remove(device);
            }
        }
        mDevices = Collections.unmodifiableList(devices);
        // Removing the connected TV also ends its session.
        if (mSession != null && mSession.getId().equals(lsid)) {
            dropSession();
        }
    }

    /**
     * Reads the account's devices and tells the callbacks what changed: a device that came online
     * or went offline, was renamed, or was unbound by the TV itself.
     */
    private void refreshDevices() {
        if (!UserInfoCenter.getInstance().isLogin()) {
            // Signed out: the TVs are no longer this phone's.
            mDevices = new ArrayList<>();
            mChannelConnected = false;
            dropSession();
            return;
        }
        List<Device> fresh = new ArrayList<>();
        try {
            // A failed request or a non-zero code keeps the previous list and flag and sends no
            // notices.
            for (JsonElement item : call("devices").getAsJsonArray()) {
                fresh.add(toDevice(mGson.fromJson(item, TvModel.class)));
            }
        } catch (IOException e) {
            Log.e(TAG, "refreshDevices: " + e.getMessage());
            return;
        }
        mChannelConnected = true;
        List<Device> old = mDevices;
        // The new list is published before the diff, so callbacks that read getDevices see it.
        mDevices = Collections.unmodifiableList(fresh);
        // Only devices known before are compared, so a newly bound TV gets no per-device notice
        // and shows up only in onDeviceReflushUpdate.
        for (final Device before : old) {
            final Device now = find(fresh, before.getLsid());
            if (now == null) {
                // The lsid is already absent from the new list, so the only effect of removeDevice
                // here is to drop a session with that TV.
                removeDevice(before.getLsid());
                final UnbindEvent event = new UnbindEvent(true, before.getLsid(), "unbound by the device");
                notifyCallbacks(cb -> cb.onUnbindByDevice(event));
            } else if (now.getStatus() != before.getStatus()) {
                // The session with a TV that goes offline is dropped before the notice is posted,
                // so onSessionDisconnect arrives first.
                if (now.getStatus() == 0 && mSession != null && mSession.getId().equals(now.getLsid())) {
                    dropSession();
                }
                notifyCallbacks(cb -> {
                    if (now.getStatus() == 0) {
                        cb.onDeviceOffLine(now);
                    } else {
                        cb.onDeviceOnLine(now);
                    }
                });
            } else if (!((TVDeviceInfo) now.getInfo()).encode().equals(((TVDeviceInfo) before.getInfo()).encode())) {
                notifyCallbacks(cb -> cb.onDeviceUpdate(now));
            }
        }
        final List<Device> devices = mDevices;
        // Sent after the per-device notices on every successful refresh, even when nothing
        // changed.
        notifyCallbacks(cb -> cb.onDeviceReflushUpdate(devices));
    }

    private static Device find(List<Device> devices, String lsid) {
        for (Device device : devices) {
            if (device.getLsid().equals(lsid)) {
                return device;
            }
        }
        return null;
    }

    private static Device toDevice(TvModel tv) {
        return new Device(tv.lsid, new TVDeviceInfo(tv.nickName, tv.model, tv.activeId), tv.status);
    }

    /**
     * One request to the service with the account's token; gives the answer's data or throws
     * with the service's message.
     */
    private JsonElement call(String path, String... params) throws IOException {
        FormBody.Builder form = new FormBody.Builder().add("token", UserInfoCenter.getInstance().getAccessToken());
        // params must come in name, value pairs; an odd count fails at params[i + 1].
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        Request request = new Request.Builder().url(getServerUrl() + path).post(form.build()).build();
        // execute blocks until the reply arrives, which is why call runs only inside executor
        // tasks.
        try (Response response = RepositoryKit.getClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                // A non-2xx status becomes an IOException such as "HTTP 502".
                throw new IOException("HTTP " + response.code());
            }
            JsonObject body = mGson.fromJson(response.body().string(), JsonObject.class);
            // The service's code must be 0; otherwise its msg becomes the IOException, so callers
            // handle service errors and network errors alike.
            if (body.get("code").getAsInt() != 0) {
                throw new IOException(body.get("msg").getAsString());
            }
            return body.get("data");
        }
    }

    private void notifyCallbacks(final Notice notice) {
        // Each notice is posted, so it reaches the callbacks after the state change that caused
        // it, including any callbacks registered before the post runs.
        mMainHandler.post(() -> {
            for (ConnectCallbackImpl callback : mCallbacks) {
                notice.send(callback);
            }
        });
    }
}
