/*
 * Describes one Wi-Fi network, built from a scan result, a saved WifiConfiguration or raw fields.
 * Raw capability text is normalized into a label such as WPA_PSK, WPA_EAP, WEP or NONE. The
 * encrypt flag and a signal bar from 0 to 3 are then derived from that label and the level. Items
 * can cross process boundaries as a Parcel. Their natural order puts saved networks first, then
 * encrypted ones, then stronger ones, then sorts by SSID.
 */
package veldatia.sal.network.wifi;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

public class CCWifiItem implements Serializable, Comparable<CCWifiItem>, Parcelable {

    public String ssid;
    public String bssid;
    public int level;
    public int signal_level;
    public String capabilities;
    public int frequency;
    public String ssid_short;
    public int encrypt;
    public String pwd;
    public boolean isConfig;
    public boolean isWifi6 = false;

    public void update(ScanResult result){
        this.level = result.level;
        // The level must be assigned first, because getSignal_level reads the field rather than
        // the scan result. ssid, bssid and isWifi6 are not refreshed here.
        this.signal_level = getSignal_level();
        this.capabilities = coverCapabilities(result.capabilities);
        this.frequency = result.frequency;
        initEncrypt();
    }

    public CCWifiItem(ScanResult result) {
        // With a null result every field keeps its default value, so ssid stays null.
        if (result == null)
            return;

        this.ssid = result.SSID;
        this.bssid = result.BSSID;
        this.capabilities = coverCapabilities(result.capabilities);
        // Capabilities must be normalized before initEncrypt runs, since it reads the normalized
        // label.
        initEncrypt();
        this.level = result.level;
        this.signal_level = getSignal_level();
        this.frequency = result.frequency;
        this.isConfig = false;

        isWifi6 = false;
        // The Wi-Fi 6 check uses the raw capability string, because normalization drops every
        // token except the security type and WPS-PBC.
        if (!TextUtils.isEmpty(result.capabilities) && result.capabilities.contains("802.11-ax")) {
            this.isWifi6 = true;
        }

    }

    public CCWifiItem(WifiConfiguration config) {
        if (config != null) {
            this.ssid = config.SSID;
            this.bssid = config.BSSID;
            this.capabilities = getCapabilitiesByCfg(config);
            initEncrypt();
            // A saved configuration has no signal reading, so level is forced to 0 and frequency
            // stays 0.
            this.level = 0;
            this.signal_level = getSignal_level();
            this.isConfig = true;
        }
    }

    public CCWifiItem(String ssid, String bssid, String capabilities, int level, int frequency) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.capabilities = coverCapabilities(capabilities);
        initEncrypt();
        this.level = level;
        this.signal_level = getSignal_level();
        this.frequency = frequency;
        this.isConfig = false;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, which differs from the
     * declaration order. Both booleans travel as single bytes, where nonzero means true.
     */
    protected CCWifiItem(Parcel in) {
        ssid = in.readString();
        bssid = in.readString();
        capabilities = in.readString();
        level = in.readInt();
        frequency = in.readInt();
        ssid_short = in.readString();
        encrypt = in.readInt();
        signal_level = in.readInt();
        pwd = in.readString();
        isConfig = in.readByte() != 0;
        isWifi6 = in.readByte() != 0;
    }

    public CCWifiItem(){

    }

    public static final Creator<CCWifiItem> CREATOR = new Creator<CCWifiItem>() {
        @Override
        public CCWifiItem createFromParcel(Parcel in) {
            return new CCWifiItem(in);
        }

        @Override
        public CCWifiItem[] newArray(int size) {
            return new CCWifiItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ssid);
        dest.writeString(bssid);
        dest.writeString(capabilities);
        dest.writeInt(level);
        dest.writeInt(frequency);
        dest.writeString(ssid_short);
        dest.writeInt(encrypt);
        dest.writeInt(signal_level);
        dest.writeString(pwd);
        dest.writeByte((byte) (isConfig ? 1 : 0));
        dest.writeByte((byte) (isWifi6  ? 1 : 0));
    }

    private int getSignal_level() {
        return WifiManager.calculateSignalLevel(level, 4);
    }

    /**
     * Any label containing WPA or WEP counts as encrypted. For example, WPA_PSK and WPA_EAP give
     * 1, while NONE or a null label gives 0.
     */
    private void initEncrypt() {
        if (capabilities == null) {
            encrypt = 0;
            return;
        }

        if (capabilities.contains("WPA") || capabilities.contains("WEP")) {
            encrypt = 1;
        } else {
            encrypt = 0;
        }
    }

    private String coverCapabilities(String oc){
        // WEP is the starting value and stays only when the raw text contains WEP, so WEP wins
        // even when PSK is also present.
        String capabilities = "WEP";
        if(oc != null){ //加密模式

            if(!oc.contains("WEP")){
                if(oc.contains("PSK")){
                    capabilities = "WPA_PSK";
                }else if(oc.contains("EAP")){
                    capabilities = "WPA_EAP";
                }else{
                    capabilities = "NONE";
                }
            }
        } else {
            capabilities = "NONE";
        }

        if(oc != null){//Wi-Fi保护设置
            // Raw text [WPA2-PSK-CCMP][WPS-PBC][ESS] becomes WPA_PSK WPS-PBC, while [ESS] alone
            // becomes NONE.
            if(oc.contains("WPS-PBC")){
                capabilities = capabilities + " WPS-PBC";
            }
        }
        return capabilities;
    }

    private String getCapabilitiesByCfg(WifiConfiguration cfg) {
        String oc = "NONE";
        // Checks run in the order PSK, EAP, IEEE8021X; IEEE8021X is also reported as WPA_EAP. Only
        // when none is allowed does a non-null first WEP key give WEP. No WPS suffix is ever added
        // here.
        if (cfg.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            oc = "WPA_PSK";
        } else if (cfg.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)) {
            oc = "WPA_EAP";
        } else if (cfg.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            oc = "WPA_EAP";
        } else {
            oc = (cfg.wepKeys[0] != null) ? "WEP" : "NONE";
        }
        return oc;
    }

    @Override
    public int compareTo(CCWifiItem ccWifiItem) {
        // A negative result sorts this item first, so saved configurations come before scanned
        // ones whatever their signal.
        if(isConfig){
            if(!ccWifiItem.isConfig){
                return -1;
            }
        } else {
            if(ccWifiItem.isConfig){
                return 1;
            }
        }

        // An item whose level is Integer.MAX_VALUE sorts after any item whose level is not.
        if(level != Integer.MAX_VALUE){
            if(ccWifiItem.level == Integer.MAX_VALUE){
                return -1;
            }
        }else{
            if(ccWifiItem.level != Integer.MAX_VALUE){
                return 1;
            }
        }
        // The difference is computed as other minus this, so higher values sort first. For
        // example, this encrypt 0 against other 1 gives 1, placing the open network after the
        // encrypted one. Signal level below uses the same descending rule.
        int ret = ccWifiItem.encrypt-encrypt;
        if(ret!=0){
            return ret;
        }

        ret = ccWifiItem.signal_level-signal_level;
        if(ret!=0){
            return ret;
        }

        // The final tie-break is an ascending, case-insensitive SSID comparison.
        ret = ssid.compareToIgnoreCase(ccWifiItem.ssid);

        return ret;
    }
}
