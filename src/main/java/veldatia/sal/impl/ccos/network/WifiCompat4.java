/*
 * Handles Wi-Fi on the CCOS 4 path by sending named commands through ApiCompat instead of calling
 * a system API. Scanning registers a scan callback and then issues the start-scan command.
 * handleWifiList turns a serialized list of strings into access-point items for such a callback.
 * Both connect methods run a fresh scan first and send a connect command only when the requested
 * SSID is in the results; otherwise nothing is sent and nothing is reported. The current network
 * is read from the platform WifiManager.
 */
package veldatia.sal.impl.ccos.network;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.elraro.net.data.SkyIpInfo;
import com.elraro.net.data.SkyWifiAPItem;
import com.elraro.net.data.SkyWifiAPStaticItem;

import java.util.ArrayList;
import java.util.List;

import veldatia.sal.impl.ccos.utils.ApiCompat;
import veldatia.sal.network.IpInfo;
import veldatia.sal.network.wifi.CCWifiItem;
import veldatia.sal.network.wifi.CCWifiStaticItem;

public class WifiCompat4 {
    private static final String TAG = "WifiCompat4";


    /**
     * The bytes are deserialized to a list of strings, one per access point, and each string is
     * parsed by the SkyWifiAPItem constructor. A null or empty list is reported as null rather
     * than as an empty list, so receivers must handle null.
     */
    public static void handleWifiList(WifiImpl.WifiScanCallbackWrapper callback, byte[] result) {
        List<String> mlist = SkyObjectByteSerialzie.toObject(result, List.class);
        if (mlist == null || mlist.isEmpty()) {
            callback.onWifiScanned(null);
            return;
        }
        List<SkyWifiAPItem> wifiList = new ArrayList<>(mlist.size());
        Log.d(TAG, "handleWifiList size=" + mlist.size());
        for (String item : mlist) {
            wifiList.add(new SkyWifiAPItem(item));
        }
        callback.onWifiScanned(wifiList);
    }

    static void scanWifi(WifiImpl.WifiScanCallbackWrapper callbackWrapper) {
        // The callback is set before the scan command is sent, so it is in place when the scan
        // starts.
        ApiCompat.getInstance().setWifiScanCallback(callbackWrapper);
        ApiCompat.getInstance().execCmdSS("TC_NETWORK_CMD_WIFI_START_SCAN_WIFI_INFO_LIST");
    }

    static void connectWifi(CCWifiItem wifiItem) {
        // The wrapper gets a null inner callback because onWifiScanned is overridden here. The
        // scan results serve only to find the target network and are never passed on to a caller.
        scanWifi(new WifiImpl.WifiScanCallbackWrapper(null) {
            @Override
            public void onWifiScanned(List<SkyWifiAPItem> wifiList) {
                if (wifiList == null || wifiList.isEmpty()) {
                    return;
                }
                // A missing item or SSID ends the scan handling silently, with no command and no
                // error.
                if (wifiItem == null || wifiItem.ssid == null) {
                    return;
                }
                for (SkyWifiAPItem item : wifiList) {
                    // Matching uses the exact SSID, and the first match wins, so when several
                    // access points share an SSID the one earliest in scan order is used. The
                    // requested password is copied onto the scanned item, so the command carries
                    // the scanned details plus that password.
                    if (wifiItem.ssid.equals(item.ssid)) {
                        item.pwd = wifiItem.pwd;
                        Log.d(TAG, "connectWifi item=" + item);
                        ApiCompat.getInstance().execCmdSS("TC_NETWORK_CMD_WIFI_CONNECT_BY_DHCP", SkyObjectByteSerialzie.toBytes(item));
                        return;
                    }
                }
            }
        });
    }

    static void connectWifiByStatic(CCWifiStaticItem wifiItem) {
        scanWifi(new WifiImpl.WifiScanCallbackWrapper(null) {
            @Override
            public void onWifiScanned(List<SkyWifiAPItem> wifiList) {
                if (wifiList == null || wifiList.isEmpty()) {
                    return;
                }
                if (wifiItem == null) {
                    return;
                }

                CCWifiItem ccWifiItem = wifiItem.getWifiAPItem();
                IpInfo ipInfo = wifiItem.getIpInfo();
                if (ccWifiItem == null || ipInfo == null) {
                    Log.e(TAG, "connectWifiByStatic CCWifiStaticItem of CCWifiItem or IpInfo is null");
                    return;
                }

                // The IP settings are built before the search. If no SSID matches, this item is
                // dropped and no command is sent.
                SkyWifiAPStaticItem staticItem = new SkyWifiAPStaticItem();
                SkyIpInfo skyIpInfo = new SkyIpInfo();
                skyIpInfo.dns0 = ipInfo.getDns0();
                skyIpInfo.dns1 = ipInfo.getDns1();
                skyIpInfo.gateway = ipInfo.getGateway();
                skyIpInfo.mac = ipInfo.getMac();
                skyIpInfo.ip = ipInfo.getIp();
                skyIpInfo.netmask = ipInfo.getNetmask();
                staticItem.setIpInfo(skyIpInfo);

                for (SkyWifiAPItem item : wifiList) {
                    // A null requested SSID matches nothing, so the loop ends without a command.
                    if (ccWifiItem.ssid != null && ccWifiItem.ssid.equals(item.ssid)) {
                        item.pwd = ccWifiItem.pwd;
                        staticItem.setWifiAPItem(item);
                        Log.d(TAG, "connectWifiByStatic staticItem=" + staticItem);
                        ApiCompat.getInstance().execCmdSS("TC_NETWORK_CMD_WIFI_CONNECT_BY_STATIC", SkyObjectByteSerialzie.toBytes(staticItem));
                        return;
                    }
                }
            }
        });
    }

    /**
     * The SSID is first looked up among the configured networks by the connection's network ID.
     * Only when that list is null or empty is the connection's own SSID used instead. If the list
     * has entries but none match, ssid is left as the constructor set it. A missing connection
     * gives "".
     */
    static CCWifiItem getWifiInfo(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        CCWifiItem ccWifiItem = new CCWifiItem();
        if (wifiManager != null) {
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info == null) {
                ccWifiItem.ssid = "";
                return ccWifiItem;
            }
            Log.d(TAG, "getWifiInfo name=" + info.getSSID());
            int networkId = info.getNetworkId();
            List<WifiConfiguration> configurationList = wifiManager.getConfiguredNetworks();
            if (configurationList != null && configurationList.size() > 0) {
                for (WifiConfiguration wifiConfiguration : configurationList) {
                    if (wifiConfiguration.networkId == networkId) {
                        String ssid = wifiConfiguration.SSID;
                        // All double quotes are removed, not just the ones at the ends; a
                        // configured value of "Home" in quotes becomes Home.
                        ccWifiItem.ssid = TextUtils.isEmpty(ssid) ? "" : ssid.replaceAll("\"", "");
                        return ccWifiItem;
                    }
                }
            } else {
                ccWifiItem.ssid = TextUtils.isEmpty(info.getSSID()) ? "" : info.getSSID().replaceAll("\"", "");
            }
        }
        return ccWifiItem;
    }

}
