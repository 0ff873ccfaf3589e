/*
 * Implements IWifi by choosing, on every call, between the CCOS 4 command path in WifiCompat4 and
 * TCSystemApi. For the TCSystemApi path, it converts between the CC item types and the Sky item
 * types field by field. WifiScanCallbackWrapper turns scan results back into CC items for the
 * caller's IWifiScanCallback, and WifiCompat4 extends it for its own scans.
 */
package veldatia.sal.impl.ccos.network;

import android.content.Context;

import com.elraro.net.data.SkyIpInfo;
import com.elraro.net.data.SkyWifiAPItem;
import com.elraro.net.data.SkyWifiAPStaticItem;
import com.elraro.system.api.TCSystemApi;
import com.elraro.system.callback.OnWifiScanCallback;

import java.util.ArrayList;
import java.util.List;

import veldatia.sal.impl.ccos.utils.ApiUtils;
import veldatia.sal.network.IpInfo;
import veldatia.sal.network.wifi.CCWifiItem;
import veldatia.sal.network.wifi.CCWifiStaticItem;
import veldatia.sal.network.wifi.IWifi;

public class WifiImpl implements IWifi {
    protected IWifiScanCallback callback;
    private TCSystemApi systemApi = null;
    private Context context;

    public WifiImpl(Context context) {
        this.context = context;
        // The TCSystemApi instance is fetched at construction even when every call later takes the
        // CCOS 4 path.
        systemApi = TCSystemApi.getInstance(context);
    }

    @Override
    public void scanWifi(IWifiScanCallback callback) {
        // The version check runs on each call, so each method picks its path on its own.
        if (ApiUtils.isCCos4()) {
            WifiCompat4.scanWifi(new WifiScanCallbackWrapper(callback));
            return;
        }
        systemApi.startWifiScan(new WifiScanCallbackWrapper(callback));
    }

    @Override
    public void connectWifi(CCWifiItem wifiItem) {
        if (ApiUtils.isCCos4()) {
            WifiCompat4.connectWifi(wifiItem);
            return;
        }
        // A null item is converted to null and handed to the system API as is.
        systemApi.configWifiByDHCPNotHiddenSSID(transCc2WifiItem(wifiItem));
    }

    @Override
    public void connectWifiByStatic(CCWifiStaticItem wifiItem) {
        if (ApiUtils.isCCos4()) {
            WifiCompat4.connectWifiByStatic(wifiItem);
            return;
        }
        systemApi.configWifiByStaticNotHiddenSSID(transStaticCc2WifiItem(wifiItem));
    }

    @Override
    public CCWifiItem getWifiInfo() {
        if (ApiUtils.isCCos4()) {
            return WifiCompat4.getWifiInfo(context);
        }
        // This path can return null when the system API gives null. The CCOS 4 path always returns
        // a new item.
        return transWifiItem2Cc(systemApi.getWifiInfo());
    }

    private static CCWifiItem transWifiItem2Cc(SkyWifiAPItem item) {
        if (item == null) {
            return null;
        }
        // The constructor takes the SSID, BSSID, capabilities, level and frequency. Encryption,
        // configured state, Wi-Fi 6 and the password are copied afterwards.
        CCWifiItem ccWifiItem = new CCWifiItem(item.ssid, item.bssid, item.capabilities, item.level, item.frequency);
        ccWifiItem.bssid = item.bssid;
        ccWifiItem.encrypt = item.encrypt;
        ccWifiItem.isConfig = item.isConfig;
        ccWifiItem.isWifi6 = item.isWifi6;
        ccWifiItem.pwd = item.pwd;
        return ccWifiItem;
    }

    private static SkyWifiAPItem transCc2WifiItem(CCWifiItem item) {
        if (item == null) {
            return null;
        }
        // The password is copied here, so the DHCP and static connect calls carry it to the system
        // API.
        SkyWifiAPItem wifiAPItem = new SkyWifiAPItem(item.ssid, item.bssid, item.capabilities, item.level, item.frequency);
        wifiAPItem.bssid = item.bssid;
        wifiAPItem.encrypt = item.encrypt;
        wifiAPItem.isConfig = item.isConfig;
        wifiAPItem.isWifi6 = item.isWifi6;
        wifiAPItem.pwd = item.pwd;
        return wifiAPItem;
    }

    /**
     * A null static item gives null, but a null IpInfo inside it becomes an empty SkyIpInfo. A
     * null access-point item stays null.
     */
    private static SkyWifiAPStaticItem transStaticCc2WifiItem(CCWifiStaticItem item) {
        if (item == null) {
            return null;
        }
        SkyWifiAPStaticItem staticItem = new SkyWifiAPStaticItem();
        staticItem.setIpInfo(transCcIpInfo2Sky(item.getIpInfo()));
        staticItem.setWifiAPItem(transCc2WifiItem(item.getWifiAPItem()));
        return staticItem;
    }

    /**
     * With null input, every field keeps its default from the SkyIpInfo constructor.
     */
    private static SkyIpInfo transCcIpInfo2Sky(IpInfo ipInfo) {
        SkyIpInfo skyIpInfo = new SkyIpInfo();
        if (ipInfo != null) {
            skyIpInfo.dns0 = ipInfo.getDns0();
            skyIpInfo.dns1 = ipInfo.getDns1();
            skyIpInfo.ip = ipInfo.getIp();
            skyIpInfo.gateway = ipInfo.getGateway();
            skyIpInfo.mac = ipInfo.getMac();
            skyIpInfo.netmask = ipInfo.getNetmask();
        }
        return skyIpInfo;
    }

    public static class WifiScanCallbackWrapper extends OnWifiScanCallback {

        IWifiScanCallback callback;

        public WifiScanCallbackWrapper(IWifiScanCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onWifiScanned(List<SkyWifiAPItem> list) {
            // A null list is forwarded as null, not as an empty list. Otherwise order and size are
            // kept: three scanned items become three CC items in the same order, and a null entry
            // stays null.
            List<CCWifiItem> ccWifiItems = null;
            if (list != null) {
                ccWifiItems = new ArrayList<>(list.size());
                for (SkyWifiAPItem item : list) {
                    ccWifiItems.add(transWifiItem2Cc(item));
                }
            }
            // With a null callback the converted results are dropped. The WifiCompat4 subclasses
            // pass null but override this method.
            if (callback != null) {
                callback.onScanResult(ccWifiItems);
            }
        }
    }

}
