/*
 * Exposes one SkyLinkConfig Wi-Fi provisioning session to Weex JavaScript. init builds the session
 * once and routes its ack callbacks to the JS callback, translating ids through CallBackMsg.
 * startWifiCfg takes the multicast lock and starts configuration, and stopWifiCfg or destroy stop
 * it and release the lock. mSkyLink and isConfig are the shared state: startWifiCfg, stopWifiCfg,
 * destroy and isWifiOpen log and return when mSkyLink is null, while the timer, listen and
 * MAC-filter methods call the SDK directly, so init comes first. destroy clears both fields so
 * init can run again.
 */
package com.obbetia.weexbase.module.skylink;

import android.util.Log;

import com.obbetia.weexbase.comm.Utils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.elraro.skylink.protocol.SkyLinkCallback;
import com.elraro.skylink.protocol.SkyLinkConfig;

import java.util.HashMap;

/**
 * SkyLink weex模块
 */
public class WeexSkyLink extends WXModule {
    private static final int MULTI_PACKAGE_TIME = 20;
    private SkyLinkConfig mSkyLink;
    private static final String TAG = "SkyLinkModule";
    /**
     * True only after startWiFiConfig returned without throwing; destroy uses it to decide whether
     * the multicast lock is held.
     */
    private boolean isConfig = false;

    /**
     * Translates SDK ack ids into the code sent to JS: id 1 gives 0, 2 gives -3, 3 gives -1 and 4
     * gives -4, each with its own message.
     */
    enum CallBackMsg {
        SUCCESS(1, 0, "设置网络成功"),
        STOP(2,-3, "设置网络停止"),
        EXPIRES(3, -1, "配置网络超时"),
        EXCEPTION(4, -4, "设置网络异常");
        int id;
        int mapId;
        String msg;

        CallBackMsg(int id, int mapId, String msg) {
            this.id = id;
            this.mapId = mapId;
            this.msg = msg;
        }

        public static String id2Msg(int id) {
            for (CallBackMsg item : CallBackMsg.values()) {
                if (item.id == id) {
                    return item.msg;
                }
            }
            return "";
        }

        public static Integer id2MapId(int id) {
            for (CallBackMsg item : CallBackMsg.values()) {
                if (item.id == id) {
                    return item.mapId;
                }
            }
            return null;
        }
    }

    @JSMethod
    public void init(final JSCallback cb) {
        // A repeat init while a session exists returns at once, so the callback from the first
        // call keeps receiving acks.
        if (mSkyLink != null) { return; }
        mSkyLink = new SkyLinkConfig(mWXSDKInstance.getContext());
        mSkyLink.setCallback(new SkyLinkCallback() {
            @Override
            public void ack(int id, final String msg) {
                Log.d(TAG, "SkyLinkCallback ack code: " + id + " msg: " + msg);
                // 处理cb是null会出现的问题
                if(cb == null) {
                    Log.w(TAG, "mConfigCallback == null");
                } else {
                    HashMap<String, Object> map = new HashMap<>();
                    Integer code = CallBackMsg.id2MapId(id);
                    // An id outside the table passes through unchanged with an empty msg; for
                    // example id 7 sends code 7.
                    map.put("code", code == null ? id : code);
                    map.put("msg", CallBackMsg.id2Msg(id));
                    // invokeAndKeepAlive keeps the JS callback usable, so every later ack reaches
                    // the same function.
                    cb.invokeAndKeepAlive(map);
                }
            }
        });
    }

    @JSMethod
    public void startWifiCfg(String ssid, String passWord, String encrypt) {
        Log.d(TAG, "startWifiCfg");
        if (mSkyLink == null) {
            Log.e(TAG, "should init first!");
            return;
        }
        boolean acquired = false;
        try {
            passWord = passWord == null ? "" : passWord;
            // 获得组播锁
            Utils.acquireMulticast(mWXSDKInstance.getContext());
            // Set only after acquireMulticast returns, so the catch releases the lock only if it
            // was actually taken.
            acquired = true;
            // The third argument is a MAC filter for the acks; the SDK finds the encryption itself.
            mSkyLink.startWiFiConfig(ssid, passWord, null);
            isConfig = true;
        } catch (Exception e) {
            e.printStackTrace();
            if (acquired) {
                Utils.releaseMulticast(mWXSDKInstance.getContext());
            }
        }
    }

    @JSMethod
    public boolean isInited() {
        return mSkyLink != null;
    }

    @JSMethod
    public boolean isConfig() {
        return isConfig;
    }

    @JSMethod
    public void destroy() {
        Log.e(TAG, "release");
        if (mSkyLink == null) {
            Log.e(TAG, "should init first!");
            return;
        }
        mSkyLink.stopWifiCfg();
        // A start that threw never set isConfig and already released the lock in its catch, so the
        // release here runs only for a started configuration.
        if (isConfig) {
            Utils.releaseMulticast(mWXSDKInstance.getContext());
        }
        isConfig = false;
        mSkyLink = null;
    }

    @JSMethod
    public boolean isWifiOpen() {
        Log.e(TAG, "isWifiOpen");
        if(mSkyLink == null) {
            Log.e(TAG, "should init first!");
            return false;
        } else {
            return mSkyLink.getNetworkType() == 1;
        }
    }

    @JSMethod
    public void stopWifiCfg() {
        Log.e(TAG, "stopWifiCfg");
        if (mSkyLink == null) {
            Log.e(TAG, "should init first!");
            return;
        }
        isConfig = false;
        mSkyLink.stopWifiCfg();
        Utils.releaseMulticast(mWXSDKInstance.getContext());
    }

    @JSMethod
    public void startTimer(int time) {
        mSkyLink.startTimer(time);
    }

    @JSMethod
    public boolean isTimerEnable() {
        return mSkyLink.isTimerEnable();
    }

    @JSMethod
    public void stopTimer() {
        mSkyLink.stopTimer();
    }

    @JSMethod
    public void startListen() {
        mSkyLink.startListen();
    }

    @JSMethod
    public boolean isListen() {
        return mSkyLink.isListen();
    }

    @JSMethod
    public void stopListen() {
        mSkyLink.stopListen();
    }

    @JSMethod
    public void setMacFilter(String mac) {
        mSkyLink.setMacFilter(mac);
    }
}
