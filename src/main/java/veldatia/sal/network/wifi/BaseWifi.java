/*
 * Default IWifi implementation in which all four operations throw SalNotImplementException. A
 * platform class must override whatever it actually supports.
 */
package veldatia.sal.network.wifi;

import veldatia.sal.exception.SalNotImplementException;

public class BaseWifi implements IWifi {
    @Override
    public void scanWifi(IWifiScanCallback callback) {
        throw new SalNotImplementException();
    }

    @Override
    public void connectWifi(CCWifiItem wifi) {
        throw new SalNotImplementException();
    }

    @Override
    public void connectWifiByStatic(CCWifiStaticItem wifiItem) {
        throw new SalNotImplementException();
    }

    @Override
    public CCWifiItem getWifiInfo() {
        throw new SalNotImplementException();
    }
}
