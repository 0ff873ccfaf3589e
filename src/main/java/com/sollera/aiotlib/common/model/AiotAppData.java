/*
 * Process-wide holder of shared app state: the context, a screen ID, service and scan flags, a
 * count, a scan time and the latest discovered Wi-Fi and network device lists. getInstance creates
 * the single object lazily with double-checked locking, and the volatile field makes a fully built
 * instance visible to other threads. The fields themselves are plain and unsynchronized, and the
 * setters store list references as given, so callers share the same list objects.
 */
package com.sollera.aiotlib.common.model;

import android.content.Context;

import com.sollera.aiotlib.common.entity.DiscoverNetworkDevice;
import com.sollera.aiotlib.common.entity.DiscoverWifiDevice;

import java.util.List;

public class AiotAppData {
    private Context context;
    private String screenSID;
    private boolean isServiceInit;
    private boolean isStartWifiScan = false;
    private int getPatternCount = 0;
    /**
     * The only flag that starts true: device scanning is on until a caller turns it off.
     */
    private boolean isStartScanDevice = true;
    private int scanTime;
    /**
     * Both lists stay null until set, so callers must check before iterating.
     */
    private List<DiscoverWifiDevice> WifiDeviceList;
    private List<DiscoverNetworkDevice> networkDeviceList;
    private boolean isStartApconfig = false;

    private static volatile AiotAppData instance;

    public static AiotAppData getInstance() {
        // The first check skips locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (AiotAppData.class) {
                if (instance == null) {
                    instance = new AiotAppData();
                }
            }
        }
        return instance;
    }
    public Context getContext() {
        return context;
    }
    public void setContext(Context context) {
        this.context = context;
    }
    public String getScreenSID() {
        return screenSID;
    }
    public void setScreenSID(String screenSID) {
        this.screenSID = screenSID;
    }
    public boolean isServiceInit() {
        return isServiceInit;
    }
    public void setServiceInit(boolean isServiceInit) {
        this.isServiceInit = isServiceInit;
    }
    public boolean isStartWifiScan() {
        return isStartWifiScan;
    }
    public void setStartWifiScan(boolean isStartWifiScan) {
        this.isStartWifiScan = isStartWifiScan;
    }
    public int getGetPatternCount() {
        return getPatternCount;
    }
    public void setGetPatternCount(int getPatternCount) {
        this.getPatternCount = getPatternCount;
    }
    public boolean isStartScanDevice() {
        return isStartScanDevice;
    }

    public void setStartScanDevice(boolean isStartScanDevice) {
        this.isStartScanDevice = isStartScanDevice;
    }
    public int getScanTime() {
        return scanTime;
    }
    public void setScanTime(int scanTime) {
        this.scanTime = scanTime;
    }
    public List<DiscoverWifiDevice> getWifiDeviceList() {
        return WifiDeviceList;
    }
    /**
     * The field name starts with a capital letter, so no this. is needed to tell it apart from the
     * lowercase parameter.
     */
    public void setWifiDeviceList(List<DiscoverWifiDevice> wifiDeviceList) {
        WifiDeviceList = wifiDeviceList;
    }
    public List<DiscoverNetworkDevice> getNetworkDeviceList() {
        return networkDeviceList;
    }
    public void setNetworkDeviceList(List<DiscoverNetworkDevice> networkDeviceList) {
        this.networkDeviceList = networkDeviceList;
    }
    public boolean isStartApconfig() {
        return isStartApconfig;
    }
    public void setStartApconfig(boolean isStartApconfig) {
        this.isStartApconfig = isStartApconfig;
    }
}
