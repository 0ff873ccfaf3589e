/*
 * Turns Wi-Fi scan broadcasts into a list of candidate devices and hands that list to a callback.
 * The owner builds the receiver with a WifiManager and calls setCallBackAndFilter before scan
 * broadcasts arrive. Once registered, onReceive reads the latest scan results and tests each SSID
 * against the configured regex patterns. It builds one DiscoverWifiDevice per matching network and
 * delivers the whole list in a single callback. A global flag in AiotAppData gates all processing.
 * SSIDs with one fixed prefix are accepted even without a pattern match, and their password is
 * taken from the SSID itself.
 */
package com.sollera.aiotlib.device.discover.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.sollera.aiotlib.common.bean.DiscoverDeviceWifiPattern;
import com.sollera.aiotlib.common.entity.DiscoverDeviceDetail;
import com.sollera.aiotlib.common.entity.DiscoverWifiDevice;
import com.sollera.aiotlib.common.entity.WifiInfo;
import com.sollera.aiotlib.common.model.AiotAppData;
import com.sollera.aiotlib.common.util.EmptyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WifiReceiver extends BroadcastReceiver {
    private WifiManager wifi;
    private WifiListCallBack mWifiListCallBack;
    /**
     * Null means no SSID is treated as a device, so every scan ends with an empty list handed to
     * the callback.
     */
    private List<DiscoverDeviceWifiPattern> mDeviceWifiPatterns;

    public WifiReceiver(WifiManager wifi) {
        this.wifi = wifi;
    }

    /**
     * Call this before scan broadcasts arrive. Both fields are replaced rather than merged, so a
     * second call swaps both the callback and the pattern list.
     */
    public void setCallBackAndFilter(WifiListCallBack callback,List<DiscoverDeviceWifiPattern> deviceWifiPattern) {
        mWifiListCallBack = callback;
        mDeviceWifiPatterns = deviceWifiPattern;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Checked first, so broadcasts that arrive while discovery is off never read results or
        // reach the callback.
        if (!AiotAppData.getInstance().isStartWifiScan())
            return;
        List<ScanResult> wifiList = wifi.getScanResults();
        List<ScanResult> allWifi = new ArrayList<ScanResult>();
        List<DiscoverWifiDevice> filterWifi = new ArrayList<DiscoverWifiDevice>();

        for (ScanResult result : wifiList) {
            // Results whose SSID EmptyUtils reports as empty are skipped entirely and never reach
            // either branch.
            if (EmptyUtils.isNotEmpty(result.SSID)) {
                if(mDeviceWifiPatterns !=null){
                	String deviceSsid = result.SSID;
                	DiscoverDeviceDetail detail = null;
                	WifiInfo wifiInfo = new WifiInfo();
                	// There is one wifiDevice and one wifiInfo per scan result. The pattern loop
                	// and the prefix rule below both fill the same object.
                	DiscoverWifiDevice wifiDevice = new DiscoverWifiDevice();

                	for (DiscoverDeviceWifiPattern deviceWifiPattern : mDeviceWifiPatterns) {
                		Pattern brandPattern = Pattern.compile(deviceWifiPattern.getPattern());
                		Matcher brandMatcher = brandPattern.matcher(deviceSsid);
                		// Pattern and password are set before the match test. After the break they
                		// therefore hold the values of the first pattern that matched.
                		wifiDevice.setPattern(deviceWifiPattern.getPattern());
                		wifiDevice.setPassword(deviceWifiPattern.getPassword());
                		// find() looks for the pattern anywhere in the SSID, so it is not anchored
                		// unless the pattern itself is.
                		if (brandMatcher.find()) {
                			// Each pattern needs at least one capturing group, and group(1) is the
                			// key looked up in that pattern's details. For example, pattern
                			// ^(\w+)_ on SSID abc_1234 gives key abc.
                			String brandKey = brandMatcher.group(1);
                			List<DiscoverDeviceDetail> details = deviceWifiPattern.getDetails();
                			// If several details share the key, the last one wins. If none
                			// matches, detail stays null and the device is still reported.
                			for (DiscoverDeviceDetail discoverDeviceDetail : details) {
                				if(discoverDeviceDetail.getKey().equals(brandKey)){
                					detail = discoverDeviceDetail;
                				}
                			}
                			wifiDevice.setDeviceDetail(detail);

                			wifiInfo.SSID = result.SSID;
                			wifiInfo.frequency = result.frequency;
                			wifiInfo.level = result.level;
                			wifiInfo.BSSID = result.BSSID;
                			wifiDevice.setWifiInfo(wifiInfo);

                			filterWifi.add(wifiDevice);
                			// Patterns are tried in list order, and only the first match counts.
                			break;
                		}
                	}

                	// The password of these devices is the part of the SSID after the dash
                	if (deviceSsid.startsWith("skynj-")) {
                		// split with limit -1 keeps empty parts. For skynj-1234ab the password is
                		// 1234ab; for skynj-12-34 it is only 12.
                		wifiDevice.setPassword(deviceSsid.split("-", -1)[1]);
                		detail = new DiscoverDeviceDetail();
                		detail.setBrand("Acme");
                		detail.setProduct("IoT\u8bbe\u5907");
                		wifiDevice.setDeviceDetail(detail);

                		wifiInfo.SSID = result.SSID;
                		wifiInfo.frequency = result.frequency;
                		wifiInfo.level = result.level;
                		wifiInfo.BSSID = result.BSSID;
                		wifiDevice.setWifiInfo(wifiInfo);
                		// The add is skipped when the pattern loop already appended this same
                		// object, so a prefixed SSID that also matched a pattern appears once.
                		if (filterWifi.isEmpty() || filterWifi.get(filterWifi.size() - 1) != wifiDevice) filterWifi.add(wifiDevice);
                	}

    			}else{
    				allWifi.add(result);
    			}
            }
        }

        // Without a callback, the results of this scan are dropped.
        if(mWifiListCallBack != null){
            mWifiListCallBack.onWiFiList(filterWifi);
        }
    }

    /**
     * Receives the list once per handled scan broadcast. The list may be empty.
     */
    public interface WifiListCallBack{
    	void onWiFiList(List<DiscoverWifiDevice> wifis);
    }
}
