package com.isupatches.wisefy;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.isupatches.wisefy.callbacks.ConnectToNetworkCallbacks;
import com.isupatches.wisefy.callbacks.SearchForAccessPointCallbacks;
import com.isupatches.wisefy.callbacks.SearchForSSIDsCallbacks;

import java.util.ArrayList;
import java.util.List;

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
                android.net.wifi.WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null && config.SSID.equals(info.getSSID())) {
                    callbacks.connectedToNetwork();
                    return;
                }
            } while (pause(tries--));
            callbacks.failureConnectingToNetwork();
        }, "WiseFy").start();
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
