/*
 * Singleton that controls the connected TV through SSConnectManager: remote key events, voice
 * text, app start and uninstall, and video pushes through WebRemoteManager. init must run once
 * after getInstance, since it creates the listener set and the voice control and registers
 * supportCmdCallback. That callback keeps mSupportCmdList in step with the session, and
 * isSupportCmd and installApp read that list. Recognised speech from SkyLafiteBaiduControl becomes
 * a voice command, gated by the isCancelByUser flag that stopRecord and cancelRecord set. Volume
 * levels are passed on to registered VoiceCallback listeners. getTVSourceInfo fetches the TV
 * source over the network and stores it in ParamsUtil.tv_source.
 */
package com.selsarix.publib.connect;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.selsarix.smartscreen.connect.SSConnectManager;
import com.selsarix.smartscreen.connect.callback.ConnectCallbackImpl;
import com.selsarix.smartscreen.data.BaseData;
import com.selsarix.publib.data.channel.CmdData;
import com.selsarix.smartscreen.data.channel.TVFunction;
import com.selsarix.publib.data.def.ObbetiaKeyMap;
import com.selsarix.publib.data.def.SRTDEServicesCmdDef;
import com.selsarix.publib.data.tvlive.TVLiveChannelsData;
import com.selsarix.publib.network.NetWorkManager;
import com.selsarix.publib.network.util.ParamsUtil;
import com.selsarix.publib.network.util.ToastUtils;
import com.selsarix.publib.voice.SkyLafiteBaiduControl;
import com.selsarix.smartscreen.data.device.TVSourceModel;
import com.selsarix.smartscreen.data.device.TVSourceResp;
import com.selsarix.smartscreen.data.movie.Episode;
import com.selsarix.smartscreen.data.channel.AppStoreParams;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import okhttp3.ResponseBody;
import veldatia.channel.iot.ss.session.Session;

/**
 * Use only through getInstance followed by init.
 */
public class RemoteManager {
    private static final String TAG = RemoteManager.class.getSimpleName();

    private static final String KEY_BASE = "";
    /**
     * Names that transDLNACmd maps keys to; each is sent as the data of a RemoteKeyEvent command.
     */
    private static final String KEY_POWER = KEY_BASE + "key_power";
    private static final String KEY_MUTE = KEY_BASE + "key_mute";
    private static final String KEY_VOLUMEUP = KEY_BASE + "key_volumeup";
    private static final String KEY_VOLUMEDOWN = KEY_BASE + "key_volumedown";
    private static final String KEY_UP = KEY_BASE + "key_up";
    private static final String KEY_DOWN = KEY_BASE + "key_down";
    private static final String KEY_LEFT = KEY_BASE + "key_left";
    private static final String KEY_RIGHT = KEY_BASE + "key_right";
    private static final String KEY_HOME = KEY_BASE + "key_home";
    private static final String KEY_ENTER = KEY_BASE + "key_enter";
    private static final String KEY_MENU = KEY_BASE + "key_menu";
    private static final String KEY_BACK = KEY_BASE + "key_back";
    private static final String KEY_INPUT = KEY_BASE + "key_input";
    //Laser TV
    private static final String LASER_TV_START = "LaserTVStart";
    private static final String LASER_TV_SHOW_PATTERN_IMAGE = "ShowPatternImage";
    private static final String LASER_TV_SEND_POINT_INFO = "SendPointInfo";

    /**
     * Created lazily in getInstance and kept for the life of the process.
     */
    private static RemoteManager mInstance;

    private Context mContext;
    private WebRemoteManager mWebRemoteManager;

    //百度语音
    private SkyLafiteBaiduControl mSkyLafiteBaiduControl;

    //语音监听接口集合
    private LinkedHashSet<VoiceCallback> voiceCallbacks;
    //是否由用户按键主动取消的语音功能
    private boolean isCancelByUser;

    /**
     * Commands the connected TV reports it supports. It stays null until a session connects or
     * setSupportCmdList parses a list.
     */
    private List<String> mSupportCmdList;

    private RemoteManager() {

    }

    /**
     * Keeps the given context, builds the voice control with its callback, and registers for
     * session events.
     */
    public void init(Context context) {
        mContext = context;
        // A LinkedHashSet ignores a second add of the same listener and notifies listeners in the
        // order they were added.
        voiceCallbacks = new LinkedHashSet<>();
        mWebRemoteManager = WebRemoteManager.getInstance();
        //百度语音
        mSkyLafiteBaiduControl = new SkyLafiteBaiduControl(context);
        mSkyLafiteBaiduControl.setSkyLafiteBaiduControlCallback(skyLafiteBaiduControlCallback);
        SSConnectManager.getInstance().addConnectCallback(supportCmdCallback);
    }

    /**
     * Keeps the connected TV's supported commands.
     */
    private final ConnectCallbackImpl supportCmdCallback = new ConnectCallbackImpl() {
        @Override
        public void onSessionConnect(Session session) {
            // The manager's list is turned into JSON and parsed back through setSupportCmdList, so
            // the stored list is a new list and clearing it leaves the manager's own list alone.
            setSupportCmdList(new Gson().toJson(SSConnectManager.getInstance().getSupportCmdList()));
        }

        @Override
        public void onSessionDisconnect(Session session) {
            clearSupportCmdList();
        }
    };

    /**
     * Synchronized so that two threads calling at the same moment cannot create two instances.
     */
    public synchronized static RemoteManager getInstance() {

        if (mInstance == null) {
            mInstance = new RemoteManager();
        }


        return mInstance;
    }

    public void addVoiceCallbacks(VoiceCallback callback) {
        voiceCallbacks.add(callback);
    }

    public void removeVoiceCallbacks(VoiceCallback callback) {
        voiceCallbacks.remove(callback);
    }

    public void pushLongVideo(Episode episode, int position) {
        try {
            // Pushes only when both isConnected and the web remote report a connection. Any
            // exception, such as a null episode, is printed and swallowed.
            if (!isConnected()) {
                return;
            }

            if (mWebRemoteManager.hasConnected()) {
                mWebRemoteManager.pushLongVideo(episode, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pushLiveVideo(TVLiveChannelsData channelsData) {
        try {
            if (!isConnected()) {
                return;
            }

            if (mWebRemoteManager.hasConnected()) {
                String name = channelsData.channel_name;
                if (name.contains("CCTV-")) {
                    // Removes the hyphen, so for example "CCTV-5" is pushed as "CCTV5".
                    name = name.replace("CCTV-", "CCTV");
                }
                mWebRemoteManager.pushLive(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private SkyLafiteBaiduControl.SkyLafiteBaiduControlCallback skyLafiteBaiduControlCallback = new SkyLafiteBaiduControl.SkyLafiteBaiduControlCallback() {

        @Override
        public void sendRecognition(String text) {
            Log.d(TAG, "sendRecognition: " + text);
            /* 语音指令需要加个判断，是否是用户手动主动取消的，取消则不发语音指令 */
            Log.d(TAG, "isCancelByUser: " + isCancelByUser);
            // After a user cancel, only text containing STOP_RECORD passes. After a stop, all text
            // passes.
            if (!isCancelByUser || text.contains("STOP_RECORD")) {
                // The text is wrapped in a CmdData JSON ("async", the voice command name, the
                // text) and sent under that same command name.
                String voiceCmd = getVoiceCmd(text);
                Log.d(TAG, "语音cmd: " + voiceCmd);
                SSConnectManager.getInstance().sendCmd(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_VOICE_TEXT.toString(), voiceCmd);
            }
        }

        @Override
        public void onVolume(int volume) {
            Log.d(TAG, "onVolume: " + volume);
            // Each registered listener gets the level, in the order the listeners were added.
            for (VoiceCallback listener : voiceCallbacks) {
                listener.onVolume(volume);
            }
        }
    };

    public void startRecord() {
        try {
            mSkyLafiteBaiduControl.startRun();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopRecord() {
        try {
            mSkyLafiteBaiduControl.stopRun();
            // The flag changes only if stopRun returns without throwing; otherwise it keeps its
            // previous value.
            isCancelByUser = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelRecord() {
        try {
            mSkyLafiteBaiduControl.cancelRun();
            // A cancelled session blocks further recognised text until stopRecord clears this
            // flag.
            isCancelByUser = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isConnected() {
        return true;
    }

    /**
     * Sends a remote key (an ObbetiaKey ordinal) to the connected TV.
     */
    public void sendKeyCommand(int type) {
        // An out-of-range type maps to "" and nothing is sent. For example, -1 sends nothing,
        // while the ordinal of SKY_KEY_HOME sends KEY_HOME as the data of a RemoteKeyEvent
        // CmdData.
        String key = transDLNACmd(type);
        if (!TextUtils.isEmpty(key)) {
            String cmd = TVFunction.TVFunctionEnum.RemoteKeyEvent.toString();
            SSConnectManager.getInstance().sendCmd(cmd, new CmdData("async", cmd, key).toJson());
        }
    }

    public void startApp(int type, String packageName, String appName, String version, String locktoken) {
        // Goes through sendAppCmd under the app-store start command, unlike the other commands
        // here, which use sendCmd.
        JsonObject params = new JsonObject();
        params.addProperty("type", type);
        params.addProperty("pkgName", packageName);
        params.addProperty("appName", appName);
        params.addProperty("version", version);
        params.addProperty("locktoken", locktoken);
        SSConnectManager.getInstance().sendAppCmd(AppStoreParams.CMD.SKY_COMMAND_APPSTORE_MOBILE_START_APP.toString(), params.toString());
    }

    public void unInstallApp(String locktoken) {
        JsonObject params = new JsonObject();
        params.addProperty("locktoken", locktoken);
        SSConnectManager.getInstance().sendCmd(TVFunction.TVFunctionEnum.UninstallApp.toString(), params.toString());
    }

    public boolean installApp(String locktoken) {
        // Returns true only when the TV lists InstallApp among its supported commands; otherwise
        // shows a toast and returns false.
        if (isSupportCmd(TVFunction.TVFunctionEnum.InstallApp.toString())) {
            return true;
        } else {
            ToastUtils.getInstance().showGlobalShort("该电视暂时不支持");
            return false;
        }
    }

    /**
     * The TV's name of a remote key, or "" for a number that is no key.
     */
    private String transDLNACmd(int cmd) {
        // Checked before indexing values(), so a bad number gives "" instead of an
        // ArrayIndexOutOfBoundsException.
        if (cmd < 0 || cmd >= ObbetiaKeyMap.ObbetiaKey.values().length) {
            return "";
        }
        switch (ObbetiaKeyMap.ObbetiaKey.values()[cmd]) {
            case SKY_KEY_POWER:
                return KEY_POWER;
            case SKY_KEY_MUTE:
                return KEY_MUTE;
            case SKY_KEY_VOLUME_UP:
                return KEY_VOLUMEUP;
            case SKY_KEY_VOLUME_DOWN:
                return KEY_VOLUMEDOWN;
            case SKY_KEY_UP:
                return KEY_UP;
            case SKY_KEY_DOWN:
                return KEY_DOWN;
            case SKY_KEY_LEFT:
                return KEY_LEFT;
            case SKY_KEY_RIGHT:
                return KEY_RIGHT;
            case SKY_KEY_CENTER:
                return KEY_ENTER;
            case SKY_KEY_HOME:
                return KEY_HOME;
            case SKY_KEY_MENU:
                return KEY_MENU;
            case SKY_KEY_BACK:
                return KEY_BACK;
            default:
                // Every in-range key not listed above is sent as KEY_INPUT.
                return KEY_INPUT;
        }
    }

    private String getVoiceCmd(String text) {
        String cmdName = SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_VOICE_TEXT.toString();
        CmdData data = new CmdData("async", cmdName, text);
        return data.toJson();
    }

    /**
     * The request runs on a new thread and its result is handled on the main thread. Only the
     * first entry of the returned data is used, and it replaces ParamsUtil.tv_source when the
     * value differs.
     */
    public void getTVSourceInfo(final String active_id) {

        //Retrofit的请求数据
        HashMap<String, Object> map = new HashMap<>();
        map.put("active_id", active_id);
        NetWorkManager.getInstance()
                .getApiService()
                .getTvSource(ParamsUtil.getQueryMap(map))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<ResponseBody>() {

                    @Override
                    protected void onStart() {
                        Log.d(TAG, "onStart");
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        //可以拿到返回信息
                        try {
                            // An OkHttp body can be read only once, so the string is kept and used
                            // for both parsing and logging.
                            String responseString = new String(responseBody.string());
                            Log.d(TAG, responseString);
                            if (!TextUtils.isEmpty(responseString)) {
                                TVSourceResp info = BaseData.load(responseString, TVSourceResp.class);
                                if (info != null && info.data != null) {
                                    // An empty data list leaves ParamsUtil.tv_source unchanged and
                                    // is only logged.
                                    if (info.data.size() > 0) {
                                        TVSourceModel temp = info.data.get(0);
                                        Log.d(TAG, "onResponse: ParamsUtil.tv_source: " + ParamsUtil.tv_source + " temp.tv_source:" + temp.tv_source);
                                        if (!temp.tv_source.equals(ParamsUtil.tv_source)) {
                                            ParamsUtil.tv_source = temp.tv_source;
                                        }
                                    } else {
                                        //如果服务端返回的value为空
                                        Log.d(TAG, "onResponse: tvsource get empty by mac");
                                    }
                                } else {
                                    Log.e(TAG, "getUserInfo.parseFail.responseBody: " + (responseBody == null ? "null" : new String(responseString)));
                                }
                            } else {
                                Log.e(TAG, "getUserInfo.onFailure.responseBody: " + (responseBody == null ? "null" : new String(responseString)));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network errors are only logged, so the stored tv_source stays as it was.
                        e.printStackTrace();
                        Log.d(TAG, "onError: " + e.getMessage());
                        //在UI线程中
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, "onComplete ");
                        //在UI线程中
                    }
                });
    }

    public interface VoiceCallback {
        void onVolume(int volume);
    }

    /**
     * Parses a JSON string array; for example, "[\"InstallApp\"]" yields a one-item list. On a
     * parse error the exception is printed and the previous list is kept.
     */
    public void setSupportCmdList(String supportCmd) {
        try {
            Gson gson = new Gson();
            mSupportCmdList = gson.fromJson(supportCmd, new TypeToken<List<String>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearSupportCmdList() {
        // Empties the list in place; when no list was ever set, it stays null.
        if (mSupportCmdList != null) {
            mSupportCmdList.clear();
        }
    }

    /**
     * Linear scan with exact string matching. When no list has been set, iterating null throws,
     * which is caught, so the result is false. For example, with the list ["InstallApp"],
     * "InstallApp" returns true and "UninstallApp" returns false.
     */
    public boolean isSupportCmd(String cmd) {
        try {
            for (String supportCmd : mSupportCmdList) {
                if (cmd.equals(supportCmd)) {
                    Log.d(TAG, "isSupportCmd: true");
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(TAG, "isSupportCmd: false");
        return false;
    }
}
