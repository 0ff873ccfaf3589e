/*
 * Exposes a SkyLinkConfig Wi-Fi configuration session to Weex JavaScript as a module. init must
 * run first: it builds the SkyLinkConfig and registers a callback that turns each state code into
 * a map of code, msg and data, then sends it through the kept-alive JSCallback. startWifiCfg takes
 * a multicast hold through Utils and sets isConfig. stopWifiCfg, destroy and a repeated init stop
 * the session and release that hold, and isConfig records whether a start is outstanding. The
 * timer, listen and MAC filter methods forward straight to the current SkyLinkConfig.
 */
package com.obbetia.wxp.skylink;

import android.util.Log;

import com.obbetia.comm.Utils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.elraro.skylink.protocol.SkyLinkCallback;
import com.elraro.skylink.protocol.SkyLinkConfig;

import java.util.HashMap;
import java.util.Map;

public class WeexSkyLink extends WXModule {

    private static final String TAG = "SkyLinkModule";
    private final static int MULTI_PACKAGE_TIME = 20;
    private SkyLinkConfig mSkyLink;
    /**
     * Set only once startWiFiConfig returns without throwing; destroy and init read it to decide
     * whether to release the multicast hold.
     */
    private boolean isConfig = false;

    /**
     * Maps an SDK state code (id) to the code reported to JavaScript (mapId) and to a message
     * text.
     */
    enum CallBackMsg{
        SUCCESS(1, 0, "设置网络成功"),
        STOP(2, -3, "设置网络停止"),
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
        /**
         * Linear search over the four constants; an id with no match yields the empty string,
         * which becomes the msg field.
         */
        public static String id2Msg(int id) {
            for (CallBackMsg msg: CallBackMsg.values()) {
                if (msg.id == id) {
                    return msg.msg;
                }
            }
            return "";
        }
        /**
         * Unknown ids pass through unchanged: id 3 gives -1, but id 7 gives 7. The result is
         * therefore never null, so the null check in ack always takes the mapId branch.
         */
        public static Integer id2MapId(int id) {
            for(CallBackMsg msg: CallBackMsg.values()) {
                if (msg.id == id){
                    return msg.mapId;
                }
            }
            return id;
        }
    }



    @JSMethod
    public void init(final JSCallback mConfigCallback){

        // Returns early only when already initialised and the context is null; in every other case
        // a new SkyLinkConfig replaces any existing one, which is stopped first.
        if (mSkyLink != null && mWXSDKInstance.getContext() == null) {
            return;
        }
        // The old session is stopped and its multicast hold released before the field is
        // overwritten, since nothing here keeps a reference to the old object afterwards.
        if (mSkyLink != null) {
            mSkyLink.stopWifiCfg();
            if (isConfig) {
                Utils.releaseMulticast(mWXSDKInstance.getContext());
                isConfig = false;
            }
        }

        mSkyLink = new SkyLinkConfig(mWXSDKInstance.getContext());
        mSkyLink.setCallback(new SkyLinkCallback () {
             public void ack(int stateCode, String msg) {
                Log.d(TAG, "SkyLinkCallback ack code: " + stateCode + " msg: " + msg);
                if (mConfigCallback == null) {
                    Log.w(TAG, "mConfigCallback == null");
                    return;
                }
                // invokeAndKeepAlive lets the same JavaScript callback fire for every ack, not
                // only the first.
                Map map = new HashMap();
                Integer mapId = CallBackMsg.id2MapId(stateCode);
                map.put("code", mapId == null ? stateCode: mapId.intValue());
                map.put("msg", CallBackMsg.id2Msg(stateCode));
                map.put("data", msg);
                mConfigCallback.invokeAndKeepAlive(map);

            }
        });
    }

    @JSMethod()
    public void startWifiCfg(String SSID, String password, String pin){
        Log.d(TAG, "startWifiCfg");
        if (mSkyLink == null){
            Log.e(TAG, "should init first!");
            return;
        }
        // Records whether acquireMulticast succeeded, so the catch releases only a hold that was
        // actually taken; if startWiFiConfig throws, isConfig stays false.
        boolean acquired = false;
        try {
            // A null password is sent as an empty string; SSID and pin are passed through as
            // given.
            if (password == null) {
                password = "";
            }
            Utils.acquireMulticast(mWXSDKInstance.getContext());
            acquired = true;
            mSkyLink.startWiFiConfig(SSID, password, pin);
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



    @JSMethod()
    public void destroy(){
        Log.e(TAG, "release");
        if (mSkyLink == null){
            Log.e(TAG, "should init first!");
            return;
        }
        mSkyLink.stopWifiCfg();
        // Releases only if a start succeeded, then clears both fields so isInited reports false
        // and later calls hit the init guard.
        if (isConfig) {
            Utils.releaseMulticast(mWXSDKInstance.getContext());
        }
        isConfig = false;
        mSkyLink = null;

    }

    @JSMethod()
    public boolean isWifiOpen() {

        Log.e(TAG, "isWifiOpen");
        if (mSkyLink == null){
            Log.e(TAG, "should init first!");
            return false;
        }
        // True only when getNetworkType returns exactly 1.
        return (mSkyLink.getNetworkType() == 1);
    }

    @JSMethod()
    public void stopWifiCfg() {
        Log.e(TAG, "stopWifiCfg");
        if (mSkyLink == null){
            Log.e(TAG, "should init first!");
            return;
        }
        // Unlike destroy, this releases multicast without checking isConfig and keeps mSkyLink, so
        // startWifiCfg can run again without a new init.
        isConfig = false;
        mSkyLink.stopWifiCfg();
        Utils.releaseMulticast(mWXSDKInstance.getContext());
    }



    /**
     * Requires init to have run, because mSkyLink is used directly here and in the timer, listen
     * and filter methods below.
     */
    @JSMethod()
    public void startTimer(int timeS, boolean newTimer){
        mSkyLink.startTimer(timeS, newTimer);
    }

    @JSMethod
    public boolean isTimerEnable() {
        return mSkyLink.isTimerEnable();
    }



    @JSMethod()
    public void stopTimer(){
        mSkyLink.stopTimer();
    }


    @JSMethod()
    public void startListen() {
        mSkyLink.startListen();
    }


    @JSMethod()
    public boolean isListen() {
        return mSkyLink.isListen();
    }

    @JSMethod()
    public void stopListen() {
        mSkyLink.stopListen();
    }


    /**
     * Passes the filter string unchanged to the current config.
     */
    @JSMethod()
    public void setMacFilter(String macString) {
        mSkyLink.setMacFilter(macString);
    }


}
