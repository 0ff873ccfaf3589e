/*
 * Wraps the WiseFy library and the platform WifiManager to search for SSIDs and to join a Wi-Fi
 * network, reporting the outcome through a WifiConnectCallback. connectWiFi takes one of two
 * paths. A network WiseFy already has saved is connected directly. Otherwise the access point is
 * taken from the cached scan results or searched for, added as a WEP, WPA-family or open
 * configuration, and then connected. Failures carry negative codes: -2 when adding the
 * configuration fails, -4 when the access point or network is not found, -5 for a WiseFy failure
 * and -6 when connecting fails. The SSID search callbacks are fixed at construction and reused by
 * every searchForSSIDs call.
 */
package com.sollera.aiotlib.device.apconfig.module;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.isupatches.wisefy.WiseFy;
import com.isupatches.wisefy.callbacks.ConnectToNetworkCallbacks;
import com.isupatches.wisefy.callbacks.SearchForAccessPointCallbacks;
import com.isupatches.wisefy.callbacks.SearchForSSIDsCallbacks;
import com.sollera.aiotlib.AIOTLib;
import com.sollera.aiotlib.AiotLibSDK;
import com.sollera.aiotlib.common.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WifiModule {
    private SearchForSSIDsCallbacks mCallbacks;
    private final WiseFy mWiseFy;
    private final WifiManager mWifiManager;
    private final ConnectivityManager mConnectivityManager;

    public WifiModule(Context mContext, SearchForSSIDsCallbacks callbacks) {
        mWiseFy = new WiseFy.Brains(mContext).getSmarts();
        mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        mWifiManager = ((WifiManager) mContext.getSystemService(Context.WIFI_SERVICE));
        mCallbacks = callbacks;
    }

    /**
     * Returns false without searching when the context is null. Otherwise the search starts and
     * results arrive later on the callbacks given to the constructor, so true only means the
     * search was started.
     */
    public boolean searchForSSIDs(Context mContext, String wifiName) {
        LogUtil.androidLog("searchForSSIDs: " + wifiName);
        if (mContext != null) {
            mWiseFy.searchForSSIDs(wifiName, mCallbacks);
            return true;
        } else return false;
    }

    public void connectWiFi(String ssid, String password, int time, WifiConnectCallback callback) {
        LogUtil.androidLog("_connectUseWiseFy() called with: ssid = [" + ssid + "], password = [***], time = [" + time + "], callback = [" + callback + "]");
        boolean mSavedNetwork = mWiseFy.isNetworkSaved(ssid);
        // Walks the cached scan results without stopping early, so when several entries share the
        // SSID the last match is used.
        List<ScanResult> results = mWifiManager.getScanResults();
        ScanResult targetApInfo = null;
        for (int i = 0; results != null && i < results.size(); i++) {
            if (ssid.equals(results.get(i).SSID)) {
                targetApInfo = results.get(i);
            }
        }

        LogUtil.androidLog("savedNetwork: " + mSavedNetwork);
        // On the TV platform saved networks are ignored, so the network is always added again with
        // the given password before connecting.
        if (AIOTLib.getDefault().getPlatform() == AiotLibSDK.Platform.TV){
            mSavedNetwork = false;
        }

        if (mSavedNetwork) {
            connectToSavedNetwork(ssid, password, time, callback);
        } else {
            // An SSID missing from the cached results starts a WiseFy search with time as its
            // timeout. The search either leads to adding and connecting, or reports -4 when the
            // access point is not found and -5 on a WiseFy failure.
            if (targetApInfo == null) {
                mWiseFy.searchForAccessPoint(ssid, time, true, new SearchForAccessPointCallbacks() {
                    @Override
                    public void accessPointFound(ScanResult result) {
                        LogUtil.androidLog("accessPointFound: " + result.toString());
                        addAndConnectToNetwork(result, password, time, callback);
                    }

                    @Override
                    public void accessPointNotFound() {
                        LogUtil.androidLog("connectWifiWithPassword searchForAccessPoint accessPointNotFound ssid = [" + ssid + "]");
                        callback.onConnectFail(-4, "accessPointNotFound");
                    }

                    @Override
                    public void wisefyFailure(int reason) {
                        LogUtil.androidLog("connectWifiWithPassword searchForAccessPoint wisefyFailure ssid = [" + ssid + "]");
                        callback.onConnectFail(-5, "searchForAccessPoint wisefyFailure");
                    }
                });
            } else {
                addAndConnectToNetwork(targetApInfo, password, time, callback);
            }
        }
    }

    /**
     * Returns quietly when adding fails, because addNetwork has already reported -2 to the
     * callback. On success, the newly saved configuration is connected by the scan result's SSID.
     */
    private void addAndConnectToNetwork(ScanResult scanResult, String password, int time, WifiConnectCallback connectCallback) {
        Boolean addNetworkResult = addNetwork(scanResult, password, connectCallback);
        if (!addNetworkResult) {
            return;
        }
        connectToSavedNetwork(scanResult.SSID, password, time, connectCallback);
    }

    private Boolean addNetwork(ScanResult scanResult, String password, WifiConnectCallback callback) {
        LogUtil.androidLog("addNetwork() called with: scanResult = [" + scanResult + "], password = [***], callback = [" + callback + "]");
        int networkId;
        String authentication;
        String ssid = scanResult.SSID;
        // WEP is checked first. Any WPA, WPA2 or PSK capability uses the WPA2 add method, and
        // anything else is added as an open network without the password; for example, a result
        // advertising WPA2-PSK goes through addWPA2Network.
        if (mWiseFy.isNetworkWEP(scanResult)) {
            networkId = mWiseFy.addWEPNetwork(ssid, password);
            authentication = "WEP";
        } else if (mWiseFy.isNetworkWPA(scanResult) || mWiseFy.isNetworkWPA2(scanResult) || mWiseFy.isNetworkPSK(scanResult)) {
            networkId = mWiseFy.addWPA2Network(ssid, password);
            authentication = "WPA/WPA2/PSK";
        } else {
            networkId = mWiseFy.addOpenNetwork(ssid);
            authentication = "OPEN";
        }

        // A network id of -1 means the add failed, and the message names the security type, for
        // example "WEP add failed".
        if (networkId == -1) {
            callback.onConnectFail(-2,  authentication + " add failed");
        }

        return networkId != -1;
    }

    /**
     * Connects by SSID to a configuration that must already be saved, handing time to WiseFy as
     * the timeout. Each of the four WiseFy outcomes maps to one result: -5, -4, -6 or onConnectOk.
     */
    private void connectToSavedNetwork(final String ssid, final String password, int time, final WifiConnectCallback callback) {
        LogUtil.androidLog("connectToSavedNetwork() called with: ssid = [" + ssid + "], password = [***], time = [" + time + "], callback = [" + callback + "]");
        Map<String, String> params = new HashMap<>();
        params.put("ssid", ssid);
        mWiseFy.connectToNetwork(ssid, time, new ConnectToNetworkCallbacks() {
            @Override
            public void wisefyFailure(int code) {
                LogUtil.androidLog("wisefyFailure: " + code);
                callback.onConnectFail(-5, " connectToNetwork wisefyFailure");
            }

            @Override
            public void networkNotFoundToConnectTo() {
                LogUtil.androidLog("networkNotFoundToConnectTo");
                callback.onConnectFail(-4, "connectToNetwork networkNotFoundToConnectTo");
            }

            @Override
            public void failureConnectingToNetwork() {
                LogUtil.androidLog("failureConnectingToNetwork");
                callback.onConnectFail(-6, "connectToNetwork failureConnectingToNetwork");
            }

            @Override
            public void connectedToNetwork() {
                LogUtil.androidLog("connectedToNetwork");
                callback.onConnectOk();
            }
        });
    }

    /**
     * 连接wifi结果回调
     */
    public interface WifiConnectCallback {
        /**
         * wifi连接成功的回调
         */
        void onConnectOk();

        /**
         * wifi连接失败的回调
         */
        void onConnectFail(int code, String message);
    }

    /**
     * Returns the first entry in the current scan results whose SSID equals the given one, or null
     * if none does. Concatenating with an empty string turns a null SSID into the text "null", so
     * equals always gets a string.
     */
    public ScanResult getAPInfo(String ssid) {
        List<ScanResult> mScanResults = mWifiManager.getScanResults();
        for (ScanResult result : mScanResults) {
            if (ssid.equals("" + result.SSID)) {
                return result;
            }
        }
        return null;
    }

    /**
     * Returns the raw security capabilities string of the matching scan result, or null when the
     * SSID is not among the current scan results.
     */
    public String getCurrentAPCapabilities(String SSID) {
        ScanResult targetApInfo = getAPInfo(SSID);
        if (targetApInfo != null) {
            return targetApInfo.capabilities;
        } else {
            return null;
        }
    }
}
