/* Stand-in for WifiUtils (com.thanosfisherman.wifiutils; no registry serves it): joins Wi-Fi through Android's WifiManager. */
package com.thanosfisherman.wifiutils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.thanosfisherman.wifiutils.wifiConnect.ConnectionSuccessListener;

import java.util.List;

/**
 * withContext(ctx).connectWith(ssid, password).setTimeout(ms).onConnectionResult(l).start():
 * saves the network (WPA2 with a password, open without), joins it and reports whether the
 * connection reached it before the timeout. cancelAutoConnect stops a join still waiting.
 */
public class WifiUtils {
    private static final long POLL_MILLIS = 500;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static Runnable sPending;
    private final WifiManager mWifiManager;
    private String mSsid;
    private String mPassword;
    private long mTimeoutMillis = 30000;
    private ConnectionSuccessListener mListener;

    private WifiUtils(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiUtils withContext(Context context) {
        return new WifiUtils(context);
    }

    public void cancelAutoConnect() {
        if (sPending != null) {
            sHandler.removeCallbacks(sPending);
            sPending = null;
        }
    }

    public WifiUtils connectWith(String ssid, String password) {
        mSsid = ssid;
        mPassword = password;
        return this;
    }

    public WifiUtils setTimeout(long timeoutMillis) {
        mTimeoutMillis = timeoutMillis;
        return this;
    }

    public WifiUtils onConnectionResult(ConnectionSuccessListener listener) {
        mListener = listener;
        return this;
    }

    public void start() {
        String quoted = "\"" + mSsid + "\"";
        int id = -1;
        List<WifiConfiguration> saved = mWifiManager.getConfiguredNetworks();
        if (saved != null) {
            for (WifiConfiguration config : saved) {
                if (quoted.equals(config.SSID)) {
                    id = config.networkId;
                }
            }
        }
        if (id == -1) {
            WifiConfiguration config = new WifiConfiguration();
            config.SSID = quoted;
            // The security type comes only from whether a password was given; WifiUtils reads it
            // from the network's scan result instead, so here a network using another scheme is
            // still saved as WPA-PSK.
            if (mPassword == null || mPassword.isEmpty()) {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            } else {
                config.preSharedKey = "\"" + mPassword + "\"";
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            }
            id = mWifiManager.addNetwork(config);
        }
        if (id == -1 || !mWifiManager.enableNetwork(id, true)) {
            mListener.isSuccessful(false);
            return;
        }
        mWifiManager.reconnect();
        long end = SystemClock.uptimeMillis() + mTimeoutMillis;
        sPending = new Runnable() {
            @Override
            public void run() {
                WifiInfo info = mWifiManager.getConnectionInfo();
                boolean connected = info != null && quoted.equals(info.getSSID());
                if (connected || SystemClock.uptimeMillis() >= end) {
                    sPending = null;
                    mListener.isSuccessful(connected);
                } else {
                    sHandler.postDelayed(this, POLL_MILLIS);
                }
            }
        };
        sPending.run();
    }
}
