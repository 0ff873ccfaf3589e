/*
 * Exposes Wi-Fi scanning and joining to Weex JavaScript. init records the 2.4 GHz filter flag and
 * a callback. On Android 6.0 and later it asks for location permission when that is missing;
 * otherwise it fetches the WifiManager and a first scan snapshot. onRequestPermissionsResult
 * repeats init once every permission is granted. refreshList needs that WifiManager: it rereads
 * the scan results, turns each into a map with a 0–4 signal level and a short security label, and
 * pushes them with the current SSID through the kept-alive callback. connectNet reuses the stored
 * scan results to pick a security type for networks that are not yet saved.
 */
package com.obbetia.wxp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import androidx.core.app.ActivityCompat;
import android.util.Log;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GetWifiInfo extends WXModule {
    private static final int PERMISSION_REQUEST_CODE = 0; // 定位权限申请的请求码

    /**
     * Both coarse and fine location are checked and requested together, and init only reads scan
     * results once both are granted.
     */
    private static final String[] NEEDED_PERMISSIONS = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Stays null until init runs with permissions granted, and refreshList returns early while it
     * is null.
     */
    WifiManager wifiManager;
    /**
     * Latest scan snapshot, replaced by init and refreshList and read by connectNet to find a
     * network's capabilities.
     */
    private List<ScanResult> ScanResults = new ArrayList<ScanResult>();
    /**
     * Filled by refreshList only in filter mode, with the same 2.4 GHz results that are sent to
     * JavaScript.
     */
    private List<ScanResult> ScanResults_24g = new ArrayList<ScanResult>();
    /**
     * The filter flag and callback from the last init call are kept so onRequestPermissionsResult
     * can repeat init with the same arguments and refreshList can report through the same
     * callback.
     */
    boolean isFilter = false;
    JSCallback mJsCallback;

    /**
     * 检查定位权限是否都已授予
     */
    private boolean checkPermission() {
        // Stops at the first permission not granted, so true means both location permissions are
        // held.
        for (String permission : NEEDED_PERMISSIONS) {
            if (ActivityCompat.checkSelfPermission(mWXSDKInstance.getContext(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Does not invoke the callback itself, so results reach JavaScript only through refreshList.
     * The Weex context must be an Activity for the cast and the permission request.
     */
    @JSMethod
    public void init(boolean isFilter_24g,JSCallback jsCallback) {
        mJsCallback =jsCallback;
        isFilter=isFilter_24g;

        // Both lists are emptied before any new scan is read, so while a permission request is
        // pending they stay empty until init runs again.
        ScanResults_24g.clear();
        ScanResults.clear();

        Activity context1 = (Activity) mWXSDKInstance.getContext();
        // 权限检测， sdk版本>=23时才检测权限
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M &&
                !checkPermission()) {
            Log.v("lj","into===="+checkPermission());
            // The request is asynchronous, and the answer arrives in onRequestPermissionsResult
            // with this request code.
            context1.requestPermissions(NEEDED_PERMISSIONS, PERMISSION_REQUEST_CODE);
        } else {

            Context context = context1.getApplicationContext();
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            // Reads the results of the system's last scan without starting a new one.
            ScanResults = wifiManager.getScanResults();

        }

    }

    /**
     * Requires init to have completed with permissions, since it reads wifiManager and reports
     * through mJsCallback. invokeAndKeepAlive leaves the callback usable, so each call pushes a
     * fresh list to the same JavaScript function.
     */
    @JSMethod
    public void refreshList(){

        ScanResults_24g.clear();
        ScanResults.clear();
        if (wifiManager == null) {
            return;
        }
        // The connection info supplies the SSID reported under "ssid" in the result map.
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        Log.d("wifiInfo",wifiInfo.toString());
        Log.d("SSID",wifiInfo.getSSID());
        ScanResults = wifiManager.getScanResults();
        List<HashMap> ssidList = new ArrayList<HashMap>();

        for (ScanResult scanResult : ScanResults) {

            // Both branches build the same entry: level 0–4, raw SSID, short security label and
            // frequency in MHz.
            HashMap<String,Object> BSSIDInfo = new HashMap<>();
            if (isFilter) {
                //only 2.4Ghz
                if (scanResult.frequency > 4500) {
                    // Frequencies are in MHz, so a 2437 MHz channel is kept, while a 5180 MHz one
                    // is skipped along with any other result above 4500.
                    continue;
                }
                BSSIDInfo.put("level",convertLevel(scanResult.level));
                BSSIDInfo.put("SSID",scanResult.SSID);
                BSSIDInfo.put("capabilities",convertCap(scanResult.capabilities));
                BSSIDInfo.put("frequency",scanResult.frequency);

                ssidList.add(BSSIDInfo);
                ScanResults_24g.add(scanResult);

            } else {
                BSSIDInfo.put("level",convertLevel(scanResult.level));
                BSSIDInfo.put("SSID",scanResult.SSID);
                BSSIDInfo.put("capabilities",convertCap(scanResult.capabilities));
                BSSIDInfo.put("frequency",scanResult.frequency);

                ssidList.add(BSSIDInfo);
            }

        }
        // Result shape is {ssid: current connection SSID, ssidList: [entries]}.
        HashMap<String,Object> map = new HashMap<>();
        map.put("ssid",wifiInfo.getSSID());
        map.put("ssidList",ssidList);
        mJsCallback.invokeAndKeepAlive(map);

    }
    /**
     * Looks up a saved network by SSID first and creates one only when none matches. Requires init
     * to have set wifiManager.
     */
    @JSMethod
    public void connectNet(String SSID,String PWD,JSCallback jsCallback){
        int netId = -1;
        // 已保存的网络中SSID带有引号
        String quotedSsid = "\"" + SSID + "\"";

        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        for (int i=0; configuredNetworks != null && i<configuredNetworks.size(); i++) {
            WifiConfiguration config = configuredNetworks.get(i);
            // Saved SSIDs are compared both bare and in quotes, so either stored form matches.
            if (config.SSID.equals(SSID) || config.SSID.equals(quotedSsid)) {
                netId = config.networkId;
                break;
            }
        }

        if(netId == -1 ){
            String capabilities = "";
            // There is no break, so with several scan results for one SSID the last one's
            // capabilities are used.
            for(ScanResult scanResult :ScanResults){
                if(scanResult.SSID.equals(SSID)){
                    capabilities=scanResult.capabilities;
                }
            }
            WifiConfiguration wifiConfig =createWifiInfo(SSID, PWD,capabilities);
            // After adding, the saved list is read again to learn the network id the system
            // assigned to the new entry.
            wifiManager.addNetwork(wifiConfig);
            List<WifiConfiguration> configuredNetworks1 = wifiManager.getConfiguredNetworks();
            for (int i=0; configuredNetworks1 != null && i<configuredNetworks1.size(); i++) {
                WifiConfiguration config = configuredNetworks1.get(i);
                if (config.SSID.equals(SSID) || config.SSID.equals(quotedSsid)) {
                    netId = config.networkId;
                    break;
                }
            }
        }
        // Passing true also disables the other saved networks, so the device attempts this one.
        wifiManager.enableNetwork(netId,true);
    }
    /**
     * Maps an RSSI in dBm to bars: 0 to -50 gives 4, down to -70 gives 3, down to -80 gives 2 and
     * down to -100 gives 1. For example -65 gives 3, while positive values or anything below -100
     * give 0.
     */
    public int  convertLevel(int level){
        int signLevel = 0;

        if(level<=0 && level >=-50)
        {
            signLevel=4;
        }
        else if(level<-50 && level >=-70)
        {
            signLevel=3;
        }
        else if(level<-70 && level >=-80)
        {
            signLevel=2;
        }
        else if(level<-80 && level >=-100)
        {
            signLevel=1;
        }
        return signLevel;
    }


    public String convertCap(String capabilities){

        String capabilitie = "";
        // Splitting at each ']' yields one piece per tag. For "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]"
        // the first piece gives "WPA", the second turns it into "WPA_WPA2", and "[ESS" adds
        // nothing. With no WPA or WEP tag, as for "[ESS]", the result is empty.
        String[] caps = capabilities.split("]");
        for (String cap : caps ){

            if(cap.contains("WPA")) {
                // A WPA2 tag right after a lone WPA becomes the combined WPA_WPA2 label, and after
                // any other label it is appended with a space.
                if(cap.contains("WPA2")){
                    if(capabilitie.equals("WPA")){
                        capabilitie += "_WPA2";
                    }else if(!capabilitie.equals("")){
                        capabilitie += " WPA2";
                    }else {
                        capabilitie += "WPA2";
                    }
                }else {
                    if(!capabilitie.equals("")){
                        capabilitie += " WPA";
                    }else {
                        capabilitie += "WPA";
                    }
                }
            }
            else if(cap.contains("WEP")) {
                if(!capabilitie.equals("")){
                    capabilitie += " WEP";
                }else {
                    capabilitie += "WEP";
                }
            }
        }
            return  capabilitie;
        }
    /**
     * Type is the raw capabilities string. Containing "WPS" or "ESS" but neither "WPA" nor "WEP"
     * gives an open network. Anything
     * containing "WPA" gives PSK, and every other value gives WEP.
     */
    public WifiConfiguration createWifiInfo(String SSID, String Password, String Type) {
        WifiConfiguration config = new WifiConfiguration();
        // Starts from cleared bit sets, so only the flags chosen below are set.
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        // The framework expects a plain-text SSID wrapped in double quotes, so HomeNet is stored
        // with quotes around it.
        config.SSID = "\"" + SSID + "\"";

        int cipherSysetm=1;

        // An empty Type, as connectNet passes when the SSID was not in the scan, fails the first
        // two tests and gets the WEP setup.
        if((Type.contains("WPS")||Type.contains("ESS")) && !Type.contains("WPA") && !Type.contains("WEP")){
            cipherSysetm=1;  //オープンシステムの場合１でなければならない。
        }else if(Type.contains("WPA")){
            cipherSysetm=3; //オープンシステムWPAの場合３でなければならない。
        }else{
            cipherSysetm=2; //WEP method
        }
        switch (cipherSysetm) {
            case 1: // WIFICIPHER_NOPASS
                // Open network, so key management is NONE and no password is used.
                config.wepKeys[0] = "";
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.wepTxKeyIndex = 0;
                config.priority = 20000;
                break;
            case 2: // WIFICIPHER_WEP
                config.hiddenSSID = true;
                // Quoting the password makes the framework read the WEP key as ASCII text rather
                // than hex.
                config.wepKeys[0] = "\"" + Password + "\"";
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
            case 3: // WIFICIPHER_WPA
                // The passphrase is quoted as the framework requires for an ASCII WPA key, and
                // both TKIP and CCMP are allowed as group and pairwise ciphers.
                config.preSharedKey = "\"" + Password + "\"";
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

    /**
     * Ignores other request codes. With an empty grantResults array the loop never runs and init
     * is retried. A single denial leaves init unrun and the JavaScript callback uncalled.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // 判断是否全添加了权限
            boolean isAllGranted = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }
            if (isAllGranted) {
                // 权限都申请了,重新初始化
                init(isFilter,mJsCallback);
            }
        }
    }

}
