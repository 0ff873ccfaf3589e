/*
 * Runs one Wi-Fi provisioning session. It looks up the saved network with the given SSID to learn
 * its key management and cipher, creates a SkyLink to send the credentials, and can arm a timer
 * that stops sending and reports TIMEOUT. Listening for the device's acknowledgement is delegated
 * to a single SkyLinkListener. A non-null mSkyLink marks a running session. Call setCallback
 * before startWiFiConfig and startTimer, because the SkyLink receives the callback when it is
 * created and the timer calls it directly.
 */
package com.elraro.skylink.protocol;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.BitSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SkyLinkConfig implements ISkyLinkConfig {


    private WifiManager wifiMgr = null;
    private Context mContext = null;
    private SkyLink mSkyLink = null;
    private SkyLinkCallback callback;

    /**
     * These are the names handed to SkyLink as auth and encrypt. updateConnectedInfo overwrites
     * them, and they keep their earlier values when no saved network matches.
     */
    private String mAuth = Auth.NONE.toString();

    private String mEncrypt = Encrypt.NONE.toString();
    private Timer mTickout = null;
    private SkyLinkListener mSkyLinkListener = new SkyLinkListener();


    public SkyLinkConfig(Context context) {
        mContext = context;
        this.wifiMgr = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
        mSkyLinkListener.setCallback(callback);
    }

    private void sendWiFiInfo(final String ssid, final String passwd) throws Exception {
        updateConnectedInfo(ssid);
        mSkyLink.sendWiFiInfo(ssid, passwd, mAuth,
                mEncrypt);

    }


    @Override
    public void startWiFiConfig(final String ssid, final String passwd,final String mac) throws Exception {
        Log.i("skydev", "startWiFiConfig");
        // A second start while a session is running is ignored, not restarted.
        if (isWiFiConfig())
            return;
        mSkyLink = new SkyLink(callback);
        // On API 17 and later, multicast timing is tightened to 10 ms per packet and 20 ms per
        // group, instead of the 20 and 200 ms defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mSkyLink.setGroupInterval(20);
            mSkyLink.setPacketInterval(10);
        }
        // An empty or null MAC clears the filter, so any acknowledgement is accepted.
        if (!TextUtils.isEmpty(mac)) {
            mSkyLinkListener.setMacFilter(mac);
        } else {
            setMacFilter(null);
        }
        sendWiFiInfo(ssid, passwd);
    }

    @Override
    public boolean isWiFiConfig() {
        return mSkyLink != null;
    }

    @Override
    public void startTimer(int timeout) {
        mTickout = new Timer(true);
        // The timeout is in seconds: 30 becomes 30000 ms. The timer thread is a daemon. When it
        // fires it stops only the sender, not the listener, and then reports TIMEOUT with empty
        // data.
        mTickout.schedule(new TimerTask() {
            @Override
            public void run() {
                stopTimer();
                stopWifiCfg();
                callback.ack(SkyLinkCallback.TIMEOUT, "");
            }
        }, timeout * 1000);
    }

    @Override
    public boolean isTimerEnable() {
        return mTickout != null;
    }

    @Override
    public void stopTimer() {
        if (mTickout != null) {
            mTickout.cancel();
            mTickout = null;
        }
    }

    public int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager)mContext
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Returns the ConnectivityManager type of the active network, or -1 when there is none.
        return networkInfo == null ? -1 : networkInfo.getType();

    }

    private void updateConnectedInfo(String ssid) {
        List<WifiConfiguration> configs = wifiMgr.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration c : configs) {
                // Saved SSIDs are stored in double quotes, so the plain name is quoted before
                // comparing. Only the first matching network is used.
                if (c.SSID.equals("\"" + ssid + "\"")) {
                    BitSet allowedPairwiseCiphers = c.allowedPairwiseCiphers;
                    BitSet allowedKeyManagement = c.allowedKeyManagement;
                    mAuth = "NONE";
                    mEncrypt = "NONE";
                    // Takes the lowest set key-management bit: with bits 1 and 2 set, strings[1]
                    // is used. With no bit set, NONE stays.
                    for (int i = 0; i < allowedKeyManagement.length(); i++) {
                        if (allowedKeyManagement.get(i)) {
                            mAuth = WifiConfiguration.KeyMgmt.strings[i];
                            break;
                        }
                    }
                    // Key management NONE together with the shared-key auth algorithm bit is
                    // reported as WEP.
                    if (mAuth.equals("NONE") && c.allowedAuthAlgorithms.get(1)) {
                        mAuth = "WEP";
                    }
                    // The cipher follows the same lowest-bit rule. These names later go through
                    // toUpperCase and an enum lookup in SkyLink.
                    for (int i = 0; i < allowedPairwiseCiphers.length(); i++) {
                        if (allowedPairwiseCiphers.get(i)) {
                            mEncrypt = WifiConfiguration.PairwiseCipher.strings[i];
                            break;
                        }
                    }
                    Log.i("skydev", "auth = " + mAuth + ";encrypt = " + mEncrypt);
                    Log.i("skydev", c.toString());
                    return;
                }
            }
        }
    }

    @Override
    public void stopWifiCfg() {
        Log.i("skydev", "stopWifiCfg");
        if (mSkyLink != null) {
            mSkyLink.stop();
            // Clearing the reference lets isWiFiConfig report false and lets a new session start.
            mSkyLink = null;
        }

    }


    @Override
    public void startListen() {
        mSkyLinkListener.startListen();
    }

    @Override
    public boolean isListen() {
        return mSkyLinkListener.isListen();
    }

    @Override
    public void stopListen() {
        mSkyLinkListener.stopListen();
    }

    @Override
    public void setMacFilter(String mac) {
        mSkyLinkListener.setMacFilter(mac);
    }

    @Override
    public void setCallback(SkyLinkCallback callback) {
        // Kept for the next SkyLink and for the timer, and forwarded to the listener at once.
        this.callback = callback;
        mSkyLinkListener.setCallback(callback);
    }


    public static String TAG = "SkyLinkConfig";

}
