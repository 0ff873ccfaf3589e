/* Stand-in for WiseFy 3 (com.isupatches.wisefy; no registry serves it): Wi-Fi helpers over Android's WifiManager. */
package com.isupatches.wisefy;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.isupatches.wisefy.callbacks.AddNetworkCallbacks;
import com.isupatches.wisefy.callbacks.ConnectToNetworkCallbacks;
import com.isupatches.wisefy.callbacks.DisconnectFromCurrentNetworkCallbacks;
import com.isupatches.wisefy.callbacks.GetNearbyAccessPointsCallbacks;
import com.isupatches.wisefy.callbacks.SearchForAccessPointCallbacks;
import com.isupatches.wisefy.callbacks.SearchForSSIDCallbacks;
import com.isupatches.wisefy.callbacks.SearchForSSIDsCallbacks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Scans, saves and joins Wi-Fi networks through WifiManager. Searches and connects that take a
 * timeout (milliseconds) look again every POLL_MILLIS on the main looper until it runs out.
 * Saved networks hold their SSID in quotes, as Android keeps them; scan results hold it bare.
 */
public class WiseFy {
    public static final int MISSING_PARAMETER = 1001;
    private static final long POLL_MILLIS = 500;

    private final WifiManager mWifiManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private WiseFy(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static class Brains {
        private final Context mContext;

        public Brains(Context context) {
            mContext = context;
        }

        public WiseFy getSmarts() {
            return new WiseFy(mContext);
        }
    }

    private interface Check {
        /** True when done; false to look again. */
        boolean run(boolean lastTry);
    }

    private void poll(int timeoutMillis, Check check) {
        long end = SystemClock.uptimeMillis() + Math.max(timeoutMillis, 0);
        Runnable step = new Runnable() {
            @Override
            public void run() {
                boolean lastTry = SystemClock.uptimeMillis() >= end;
                if (!check.run(lastTry) && !lastTry) {
                    mHandler.postDelayed(this, POLL_MILLIS);
                }
            }
        };
        step.run();
    }

    private static String quoted(String ssid) {
        return "\"" + ssid + "\"";
    }

    private List<ScanResult> accessPoints(boolean filterDuplicates) {
        List<ScanResult> results = mWifiManager.getScanResults();
        if (results == null) {
            return new ArrayList<>();
        }
        if (!filterDuplicates) {
            return new ArrayList<>(results);
        }
        Map<String, ScanResult> strongest = new LinkedHashMap<>();
        for (ScanResult result : results) {
            ScanResult kept = strongest.get(result.SSID);
            if (kept == null || result.level > kept.level) {
                strongest.put(result.SSID, result);
            }
        }
        return new ArrayList<>(strongest.values());
    }

    private WifiConfiguration savedNetwork(String ssid) {
        for (WifiConfiguration config : getSavedNetworks()) {
            if (quoted(ssid).equals(config.SSID)) {
                return config;
            }
        }
        return null;
    }

    public boolean isWifiEnabled() {
        return mWifiManager.isWifiEnabled();
    }

    public boolean enableWifi() {
        return mWifiManager.setWifiEnabled(true);
    }

    public WifiInfo getCurrentNetwork() {
        return mWifiManager.getConnectionInfo();
    }

    public List<WifiConfiguration> getSavedNetworks() {
        List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
        return configs == null ? new ArrayList<>() : configs;
    }

    public boolean isNetworkSaved(String ssid) {
        return ssid != null && savedNetwork(ssid) != null;
    }

    public boolean isNetworkSecure(ScanResult scanResult) {
        String caps = scanResult.capabilities == null ? "" : scanResult.capabilities;
        return caps.contains("WEP") || caps.contains("PSK") || caps.contains("EAP") || caps.contains("SAE");
    }

    public boolean isNetworkWEP(ScanResult scanResult) {
        return scanResult.capabilities != null && scanResult.capabilities.contains("WEP");
    }

    public void getNearbyAccessPoints(boolean filterDuplicates, GetNearbyAccessPointsCallbacks callbacks) {
        List<ScanResult> results = accessPoints(filterDuplicates);
        if (results.isEmpty()) {
            callbacks.noAccessPointsFound();
        } else {
            callbacks.retrievedNearbyAccessPoints(results);
        }
    }

    public void searchForSSIDs(String regex, SearchForSSIDsCallbacks callbacks) {
        if (regex == null) {
            callbacks.wisefyFailure(MISSING_PARAMETER);
            return;
        }
        List<String> ssids = new ArrayList<>();
        for (ScanResult result : accessPoints(true)) {
            if (result.SSID != null && result.SSID.matches(regex)) {
                ssids.add(result.SSID);
            }
        }
        if (ssids.isEmpty()) {
            callbacks.noSSIDsFound();
        } else {
            callbacks.retrievedSSIDs(ssids);
        }
    }

    public void searchForSSID(String regex, int timeoutMillis, SearchForSSIDCallbacks callbacks) {
        searchForAccessPoint(regex, timeoutMillis, true, new SearchForAccessPointCallbacks() {
            @Override
            public void accessPointFound(ScanResult accessPoint) {
                callbacks.ssidFound(accessPoint.SSID);
            }

            @Override
            public void accessPointNotFound() {
                callbacks.ssidNotFound();
            }

            @Override
            public void wisefyFailure(int wisefyFailureCode) {
                callbacks.wisefyFailure(wisefyFailureCode);
            }
        });
    }

    public void searchForAccessPoint(String regex, int timeoutMillis, boolean filterDuplicates,
                                     SearchForAccessPointCallbacks callbacks) {
        if (regex == null) {
            callbacks.wisefyFailure(MISSING_PARAMETER);
            return;
        }
        poll(timeoutMillis, lastTry -> {
            for (ScanResult result : accessPoints(filterDuplicates)) {
                if (result.SSID != null && result.SSID.matches(regex)) {
                    callbacks.accessPointFound(result);
                    return true;
                }
            }
            if (lastTry) {
                callbacks.accessPointNotFound();
                return true;
            }
            mWifiManager.startScan();
            return false;
        });
    }

    public void addOpenNetwork(String ssid, AddNetworkCallbacks callbacks) {
        WifiConfiguration config = new WifiConfiguration();
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        addNetwork(ssid, config, callbacks);
    }

    public void addWEPNetwork(String ssid, String password, AddNetworkCallbacks callbacks) {
        WifiConfiguration config = new WifiConfiguration();
        config.wepKeys[0] = quoted(password);
        config.wepTxKeyIndex = 0;
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        addNetwork(ssid, config, callbacks);
    }

    public void addWPA2Network(String ssid, String password, AddNetworkCallbacks callbacks) {
        WifiConfiguration config = new WifiConfiguration();
        config.preSharedKey = quoted(password);
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        addNetwork(ssid, config, callbacks);
    }

    private void addNetwork(String ssid, WifiConfiguration config, AddNetworkCallbacks callbacks) {
        if (ssid == null) {
            callbacks.wisefyFailure(MISSING_PARAMETER);
            return;
        }
        config.SSID = quoted(ssid);
        int id = mWifiManager.addNetwork(config);
        if (id == -1) {
            callbacks.failureAddingNetwork(id);
        } else {
            config.networkId = id;
            callbacks.networkAdded(id, config);
        }
    }

    /** Joins a saved network and waits until the connection is on it. */
    public void connectToNetwork(String ssid, int timeoutMillis, ConnectToNetworkCallbacks callbacks) {
        if (ssid == null) {
            callbacks.wisefyFailure(MISSING_PARAMETER);
            return;
        }
        WifiConfiguration config = savedNetwork(ssid);
        if (config == null) {
            callbacks.networkNotFoundToConnectTo();
            return;
        }
        mWifiManager.disconnect();
        mWifiManager.enableNetwork(config.networkId, true);
        mWifiManager.reconnect();
        poll(timeoutMillis, lastTry -> {
            WifiInfo info = mWifiManager.getConnectionInfo();
            if (info != null && quoted(ssid).equals(info.getSSID())) {
                callbacks.connectedToNetwork();
                return true;
            }
            if (lastTry) {
                callbacks.failureConnectingToNetwork();
                return true;
            }
            return false;
        });
    }

    public void disconnectFromCurrentNetwork(DisconnectFromCurrentNetworkCallbacks callbacks) {
        if (mWifiManager.disconnect()) {
            callbacks.disconnectedFromCurrentNetwork();
        } else {
            callbacks.failureDisconnectingFromCurrentNetwork();
        }
    }

    public boolean removeNetwork(String ssid) {
        WifiConfiguration config = ssid == null ? null : savedNetwork(ssid);
        return config != null && mWifiManager.removeNetwork(config.networkId);
    }
}
