/*
 * Scans Wi-Fi networks for a Weex page and joins one by SSID. init stores the JS callback and
 * filter flag, gets the WifiManager and reads the scan results once location permission is held.
 * When permission is missing, init requests it, and onRequestPermissionsResult reruns init after a
 * grant. refreshList turns the latest scan into per-network maps for the kept callback; with
 * filtering on, it also fills the 2.4 GHz list that config searches first. connectNet reuses a
 * saved network or adds one built by createWifiInfo, then enables it.
 */
package com.obbetia.weexbase.module;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Weex module that lists Wi-Fi networks for JS and joins a network. init must run before the other
 * methods, because wifiManager is only set in init.
 */
public class GetWifiInfo extends WXModule {


    /**
     * Request code that init passes to requestPermissions as the literal 0 and that
     * onRequestPermissionsResult matches; the two must stay equal or a grant never reruns init.
     */
    private static final int PERMISSION_REQUEST_CODE = 0;
    private static final String[] NEEDED_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Callback kept from init; refreshList answers through it with invokeAndKeepAlive, so JS can
     * receive repeated refreshes on the same callback.
     */
    JSCallback mJsCallback;
    WifiManager wifiManager;
    /**
     * Latest full scan, replaced by each getScanResults call in init, refreshList and config;
     * connectNet reads network capabilities from it.
     */
    private List<ScanResult> ScanResults = new ArrayList<>();
    /**
     * Scan entries at or below 4500 MHz, filled only by refreshList while isFilter is true; config
     * searches this list before it rescans.
     */
    private List<ScanResult> ScanResults_24g = new ArrayList<>();

    /**
     * Set by init and reused when onRequestPermissionsResult reruns init.
     */
    boolean   isFilter=false;
    @JSMethod
    public void init(boolean isFilter, JSCallback mJsCallback) {
        this.mJsCallback=mJsCallback;
        this.isFilter=isFilter;
        // Both lists are emptied so a rerun of init keeps no entries from an earlier scan.
        ScanResults_24g.clear();
        ScanResults.clear();
        final Activity activity = (Activity) mWXSDKInstance.getContext();
        wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(mWXSDKInstance.getContext().WIFI_SERVICE);
        // On API 23 and later without both permissions, the permissions are requested and no scan
        // is read now; the grant arrives in onRequestPermissionsResult, which calls init again
        // with the stored flag and callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkPermission()) {
            Log.v("lj", "into====" + checkPermission());
            activity.requestPermissions(NEEDED_PERMISSIONS, 0);
        } else {
            ScanResults = wifiManager.getScanResults();
        }
    }

    @JSMethod
    public void refreshList() {
        ScanResults_24g.clear();
        ScanResults.clear();
        // The current connection is read first so its SSID can be returned next to the list.
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        Log.d("wifiInfo", wifiInfo.toString());
        Log.d("SSID", wifiInfo.getSSID());
        // Reads the system's last scan results; no new scan is started here.
        ScanResults = wifiManager.getScanResults();
        List<HashMap<String, Object>> list=new ArrayList();
        for (ScanResult scanResult : ScanResults){

            HashMap<String, Object> hashMap=new  HashMap<String,Object>();

           // With filtering, entries above 4500 MHz are skipped: an entry at 2437 is kept and
           // listed, one at 5180 is dropped, and only kept entries go into ScanResults_24g.
           if (isFilter){
               if(scanResult.frequency>4500){
                   continue;
               }
               // level becomes 0 to 4 bars and capabilities a short WPA/WPA2/WEP label, while
               // frequency stays in MHz.
               hashMap.put("level",convertLevel(scanResult.level));
               hashMap.put("SSID",scanResult.SSID);
               hashMap.put("capabilities",convertCap(scanResult.capabilities));
               hashMap.put("frequency",scanResult.frequency);
               list.add(hashMap);
               ScanResults_24g.add(scanResult);
           }else{

               // Without filtering every entry is listed and ScanResults_24g stays empty, so
               // config depends on its rescan.
               hashMap.put("level",convertLevel(scanResult.level));
               hashMap.put("SSID",scanResult.SSID);
               hashMap.put("capabilities",convertCap(scanResult.capabilities));
               hashMap.put("frequency",scanResult.frequency);
               list.add(hashMap);

           }
        }

        // Reply shape: ssid holds the current connection's SSID and ssidList holds the per-network
        // maps in scan order.
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("ssid", wifiInfo.getSSID());
        resultMap.put("ssidList",list);
        mJsCallback.invokeAndKeepAlive(resultMap);
    }


    @JSMethod
    public void config(String prew, String preP, String new_ssid, String new_pass, JSCallback callback) {
        Log.v("lj", "configNet==qunxin");
        Log.v("lj", "ScanResults==" + ScanResults_24g.size());
        // Filled and sent only when a network cannot be found.
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        ScanResult scanResult_old = null;
        ScanResult scanResult_new = null;
        // Looks for both the old SSID (prew) and the new one; the loop breaks only once both have
        // been seen, in either order.
        for (ScanResult scanResult : ScanResults_24g) {
            Log.v("lj","ssid===" + scanResult.SSID);
            //扫描到旧的ssid
            if (scanResult.SSID.equals(prew)) {
                scanResult_old = scanResult;
                if (scanResult_new != null) {
                    break;
                }
            }
            //扫描到新的ssid
            if (scanResult.SSID.equals(new_ssid)) {
                scanResult_new = scanResult;
                if (scanResult_old != null) {
                    break;
                }
            }
        }

        //没找到 就刷新列表 在匹配一次
        if (null == scanResult_old || null == scanResult_new) {
            // The fallback reads the full, unfiltered scan, so an entry above 4500 MHz can match
            // here, and a later entry with the same SSID replaces an earlier match.
            ScanResults = wifiManager.getScanResults();
            for (ScanResult scanResult : ScanResults) {
                Log.v("lj","ssid===" + scanResult.SSID);
                //扫描到旧的ssid
                if (scanResult.SSID.equals(prew)) {
                    scanResult_old = scanResult;
                    if (scanResult_new != null) {
                        break;
                    }
                }
                //扫描到新的ssid
                if (scanResult.SSID.equals(new_ssid)) {
                    scanResult_new = scanResult;
                    if (scanResult_old != null) {
                        break;
                    }
                }
            }
        }
        // If either SSID is still missing, the callback gets code 0 with a not-found message.
        if (null == scanResult_old || null == scanResult_new) {
            resultMap.put("result", "wifi或热点找不到");
            resultMap.put("code", 0);
            callback.invoke(resultMap);
            return;
        }
    }

    @JSMethod
    public void connectNet(String prew, String preP, JSCallback callback) {
        // Saved networks are searched first, so an existing entry is reused with its stored
        // credentials and preP is used only when a new entry is added.
        List<WifiConfiguration> wifiConfigurations = wifiManager.getConfiguredNetworks();
        int id = -1;
        // 已保存网络的SSID带引号
        for (int i = 0; wifiConfigurations != null && i < wifiConfigurations.size(); i++) {
            WifiConfiguration wifiConfiguration = wifiConfigurations.get(i);
            if (wifiConfiguration.SSID.equals("\"" + prew + "\"")) {
                id = wifiConfiguration.networkId;
                break;
            }
        }
        // With no saved entry, the capabilities come from the last matching entry in ScanResults;
        // when prew is not there they stay empty, which createWifiInfo treats as WEP.
        if (id == -1) {
            String cap = "";
            for (ScanResult scanResult : ScanResults) {
                if (scanResult.SSID.equals(prew)) {
                    cap = scanResult.capabilities;
                }
            }
            wifiManager.addNetwork(createWifiInfo(prew, preP, cap));
            // The new networkId is found by matching the quoted SSID in a fresh list of configured
            // networks.
            List<WifiConfiguration> wifiConfigurations_done = wifiManager.getConfiguredNetworks();
            for (int i = 0; wifiConfigurations_done != null && i < wifiConfigurations_done.size(); i++) {
                WifiConfiguration wifiConfiguration = wifiConfigurations_done.get(i);
                if (wifiConfiguration.SSID.equals("\"" + prew + "\"")) {
                    id = wifiConfiguration.networkId;
                    break;
                }

            }

        }
        // Passing true asks the system to disable the other networks while it connects to this
        // one.
        wifiManager.enableNetwork(id, true);
    }


    /**
     * Maps RSSI in dBm to 0-4: 0 to -50 gives 4, -51 to -70 gives 3, -71 to -80 gives 2, -81 to
     * -100 gives 1, and anything above 0 or below -100 gives 0; for example, -65 gives 3.
     */
    public int convertLevel(int level) {
        int signal = 0;

        if (level <= 0 && level >= -50) {
            signal = 4;
        } else if (level < -50 && level >= -70) {
            signal = 3;
        } else if (level < -70 && level >= -80) {
            signal = 2;
        } else if (level < -80 && level >= -100) {
            signal = 1;
        } else {
            signal = 0;
        }

        return signal;
    }

    public String convertCap(String capabilities) {
        // Each ']' ends one bracketed flag, so "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]" splits into
        // three pieces: the first adds WPA, the second turns it into WPA_WPA2, and ESS adds
        // nothing.
        String[] caps = capabilities.split("]");
        String cap = "";
        for (String s : caps) {
            if (s.contains("WPA")) {
                // WPA2 pieces also contain WPA, so WPA2 is checked inside that branch; WPA2 after
                // a lone WPA is joined with an underscore, and after anything else with a space.
                if (s.contains("WPA2")) {
                    if (cap.equals("WPA")) {
                        cap = cap + "_WPA2";
                    } else if (!cap.equals("")) {
                        cap = cap + " WPA2";
                    } else {
                        cap = cap + "WPA2";
                    }
                } else {
                    if (!cap.equals("")) {
                        cap = cap + " WPA";
                    } else {
                        cap = cap + "WPA";
                    }
                }
            } else if (s.contains("WEP")) {
                if (!cap.equals("")) {
                    cap = cap + " WEP";
                } else {
                    cap = cap + "WEP";
                }
            }

        }

        // Empty when no piece mentions WPA or WEP, as for an open network.
        return cap;
    }


    /**
     * type is a raw capabilities string. Exactly "WPS" or "ESS", or only "[WPS]"/"[ESS]" flags,
     * means open, anything containing
     * "WPA" means PSK, and everything else is treated as WEP.
     */
    public WifiConfiguration createWifiInfo(String SSID, String password, String type) {
        WifiConfiguration config = new WifiConfiguration();
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        //配置热点的名称
        config.SSID = "\"" + SSID + "\"";
        int Type;
        // The isEmpty guard keeps an empty string out of the open case, so it falls through to
        // WEP, while "[WPS][ESS]" strips to empty and counts as open.
        if (type.equals("WPS") || type.equals("ESS")
                || (!type.isEmpty() && type.replace("[WPS]", "").replace("[ESS]", "").isEmpty())) {
            Type = 1;
        } else {
            if (type.contains("WPA")) {
                Type = 3;
            } else {
                Type = 2;
            }
        }

        switch (Type) {
            case 1://没有密码
                config.wepKeys[0] = "";
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.wepTxKeyIndex = 0;
                config.priority = 20000;
                break;

            case 2:  //wep加密
                config.hiddenSSID = true;
                config.wepKeys[0] = "\"" + password + "\"";
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
            case 3://wpa或wpa2加密
                // The PSK is wrapped in quotes, the form the framework reads as a passphrase
                // rather than a hex key.
                config.preSharedKey = "\"" + password + "\"";

                config.hiddenSSID = true;
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                config.status = WifiConfiguration.Status.ENABLED;
                break;
            default:
                break;
        }
        return config;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty grantResults array leaves granted true, so init reruns in that case
                // too.
                boolean granted = true;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
                if (granted) {
                    // Reruns with the flag and callback stored by the first init call, so the scan
                    // is read now that permission is held.
                    init(isFilter,mJsCallback);
                }
                break;
        }
    }

    /**
     * Returns true below API 23, where these permissions are granted at install; otherwise returns
     * true only when both are granted.
     */
    private boolean checkPermission() {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : NEEDED_PERMISSIONS) {
                if (ActivityCompat.checkSelfPermission(mWXSDKInstance.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }
}
