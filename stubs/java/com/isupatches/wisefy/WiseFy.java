package com.isupatches.wisefy;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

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
 * Stand-in for the WiseFy 3.x Wi-Fi library (no registry serves it), with only the members this
 * app calls, done over Android's WifiManager. Searches match SSIDs with a regex against the scan
 * results; the timed search and the connect poll on their own thread once a second.
 */
public class WiseFy {
    public static final int MISSING_PARAMETER = -1000;

    private final WifiManager wifiManager;

    private WiseFy(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static class Brains {
        private final Context context;

        public Brains(Context context) {
            this.context = context;
        }

        public WiseFy getSmarts() {
            return new WiseFy(context);
        }
    }

    /**
     * This stub runs searchForSSIDs, getNearbyAccessPoints, the add-network methods that take
     * callbacks, and disconnectFromCurrentNetwork on the caller's thread, so their callbacks fire
     * before the call returns. WiseFy 3.x instead runs its callback operations on a background
     * handler thread.
     */
    public void searchForSSIDs(String regexForSSID, SearchForSSIDsCallbacks callbacks) {
        if (regexForSSID == null) {
            callbacks.wisefyFailure(MISSING_PARAMETER);
            return;
        }
        wifiManager.startScan();
        List<String> ssids = new ArrayList<>();
        for (ScanResult result : wifiManager.getScanResults()) {
            if (result.SSID != null && result.SSID.matches(regexForSSID) && !ssids.contains(result.SSID)) {
                ssids.add(result.SSID);
            }
        }
        if (ssids.isEmpty()) {
            callbacks.noSSIDsFound();
        } else {
            callbacks.retrievedSSIDs(ssids);
        }
    }

    public boolean isNetworkSaved(String ssid) {
        return savedNetwork(ssid) != null;
    }

    /**
     * With filterDuplicates the strongest of the matching access points is found.
     */
    public void searchForAccessPoint(final String regexForSSID, final int timeoutInMillis, final boolean filterDuplicates,
                                     final SearchForAccessPointCallbacks callbacks) {
        if (regexForSSID == null) {
            callbacks.wisefyFailure(MISSING_PARAMETER);
            return;
        }
        new Thread(() -> {
            int tries = timeoutInMillis / 1000;
            do {
                wifiManager.startScan();
                ScanResult found = null;
                for (ScanResult result : wifiManager.getScanResults()) {
                    if (result.SSID != null && result.SSID.matches(regexForSSID)
                            && (found == null || (filterDuplicates && result.level > found.level))) {
                        found = result;
                    }
                }
                if (found != null) {
                    callbacks.accessPointFound(found);
                    return;
                }
            } while (pause(tries--));
            callbacks.accessPointNotFound();
        }, "WiseFy").start();
    }

    public boolean isNetworkWEP(ScanResult scanResult) {
        return scanResult.capabilities != null && scanResult.capabilities.contains("WEP");
    }

    public boolean isNetworkWPA(ScanResult scanResult) {
        return scanResult.capabilities != null && scanResult.capabilities.contains("WPA");
    }

    public boolean isNetworkWPA2(ScanResult scanResult) {
        return scanResult.capabilities != null && scanResult.capabilities.contains("WPA2");
    }

    public boolean isNetworkPSK(ScanResult scanResult) {
        return scanResult.capabilities != null && scanResult.capabilities.contains("PSK");
    }

    public int addWEPNetwork(String ssid, String password) {
        WifiConfiguration config = configuration(ssid);
        config.wepKeys[0] = "\"" + password + "\"";
        config.wepTxKeyIndex = 0;
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        return wifiManager.addNetwork(config);
    }

    public int addWPA2Network(String ssid, String password) {
        WifiConfiguration config = configuration(ssid);
        config.preSharedKey = "\"" + password + "\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        return wifiManager.addNetwork(config);
    }

    public int addOpenNetwork(String ssid) {
        WifiConfiguration config = configuration(ssid);
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        return wifiManager.addNetwork(config);
    }

    /**
     * Enables the saved network and waits up to timeoutInMillis for the connection to it.
     */
    public void connectToNetwork(final String ssidToConnectTo, final int timeoutInMillis, final ConnectToNetworkCallbacks callbacks) {
        if (ssidToConnectTo == null) {
            callbacks.wisefyFailure(MISSING_PARAMETER);
            return;
        }
        final WifiConfiguration config = savedNetwork(ssidToConnectTo);
        if (config == null) {
            callbacks.networkNotFoundToConnectTo();
            return;
        }
        wifiManager.disconnect();
        wifiManager.enableNetwork(config.networkId, true);
        wifiManager.reconnect();
        new Thread(() -> {
            int tries = timeoutInMillis / 1000;
            do {
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null && config.SSID.equals(info.getSSID())) {
                    callbacks.connectedToNetwork();
                    return;
                }
            } while (pause(tries--));
            callbacks.failureConnectingToNetwork();
        }, "WiseFy").start();
    }

    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    public boolean enableWifi() {
        return wifiManager.setWifiEnabled(true);
    }

    public WifiInfo getCurrentNetwork() {
        return wifiManager.getConnectionInfo();
    }

    public List<WifiConfiguration> getSavedNetworks() {
        List<WifiConfiguration> saved = wifiManager.getConfiguredNetworks();
        return saved == null ? new ArrayList<>() : saved;
    }

    public boolean isNetworkSecure(ScanResult scanResult) {
        String caps = scanResult.capabilities == null ? "" : scanResult.capabilities;
        return caps.contains("WEP") || caps.contains("PSK") || caps.contains("EAP") || caps.contains("SAE");
    }

    /** With filterDuplicates only the strongest access point of each SSID is kept. */
    public void getNearbyAccessPoints(boolean filterDuplicates, GetNearbyAccessPointsCallbacks callbacks) {
        Map<String, ScanResult> found = new LinkedHashMap<>();
        List<ScanResult> all = new ArrayList<>();
        for (ScanResult result : wifiManager.getScanResults()) {
            ScanResult kept = found.get(result.SSID);
            if (kept == null || result.level > kept.level) {
                found.put(result.SSID, result);
            }
            all.add(result);
        }
        List<ScanResult> results = filterDuplicates ? new ArrayList<>(found.values()) : all;
        if (results.isEmpty()) {
            callbacks.noAccessPointsFound();
        } else {
            callbacks.retrievedNearbyAccessPoints(results);
        }
    }

    public void searchForSSID(String regexForSSID, int timeoutInMillis, SearchForSSIDCallbacks callbacks) {
        searchForAccessPoint(regexForSSID, timeoutInMillis, true, new SearchForAccessPointCallbacks() {
            @Override
            public void accessPointFound(ScanResult accessPoint) {
                callbacks.ssidFound(accessPoint.SSID);
            }

            @Override
            public void accessPointNotFound() {
                callbacks.ssidNotFound();
            }

            @Override
            public void wisefyFailure(int wisefyReturnCode) {
                callbacks.wisefyFailure(wisefyReturnCode);
            }
        });
    }

    public void addOpenNetwork(String ssid, AddNetworkCallbacks callbacks) {
        added(ssid, ssid == null ? -1 : addOpenNetwork(ssid), callbacks);
    }

    public void addWEPNetwork(String ssid, String password, AddNetworkCallbacks callbacks) {
        added(ssid, ssid == null ? -1 : addWEPNetwork(ssid, password), callbacks);
    }

    public void addWPA2Network(String ssid, String password, AddNetworkCallbacks callbacks) {
        added(ssid, ssid == null ? -1 : addWPA2Network(ssid, password), callbacks);
    }

    private void added(String ssid, int id, AddNetworkCallbacks callbacks) {
        if (ssid == null) {
            callbacks.wisefyFailure(MISSING_PARAMETER);
        } else if (id == -1) {
            callbacks.failureAddingNetwork(id);
        } else {
            callbacks.networkAdded(id, savedNetwork(ssid));
        }
    }

    public void disconnectFromCurrentNetwork(DisconnectFromCurrentNetworkCallbacks callbacks) {
        if (wifiManager.disconnect()) {
            callbacks.disconnectedFromCurrentNetwork();
        } else {
            callbacks.failureDisconnectingFromCurrentNetwork();
        }
    }

    public boolean removeNetwork(String ssid) {
        WifiConfiguration config = ssid == null ? null : savedNetwork(ssid);
        return config != null && wifiManager.removeNetwork(config.networkId);
    }

    private static WifiConfiguration configuration(String ssid) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        return config;
    }

    private WifiConfiguration savedNetwork(String ssid) {
        List<WifiConfiguration> saved = wifiManager.getConfiguredNetworks();
        for (int i = 0; saved != null && i < saved.size(); i++) {
            if (("\"" + ssid + "\"").equals(saved.get(i).SSID)) {
                return saved.get(i);
            }
        }
        return null;
    }

    /**
     * Waits a second while tries are left (counted, since the clock may be a test's).
     */
    private static boolean pause(int triesLeft) {
        if (triesLeft <= 0) {
            return false;
        }
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            return false;
        }
        return true;
    }
}
