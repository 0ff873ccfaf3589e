package veldatia.sal.network.wifi;

import java.util.List;

/**
 * Wi-Fi scan, connect (DHCP or static) and the current access point.
 */
public interface IWifi {
    interface IWifiScanCallback {
        /**
         * The list may be null when the scan found nothing.
         */
        void onScanResult(List<CCWifiItem> list);
    }

    void scanWifi(IWifiScanCallback callback);

    void connectWifi(CCWifiItem wifi);

    void connectWifiByStatic(CCWifiStaticItem wifiItem);

    CCWifiItem getWifiInfo();
}
