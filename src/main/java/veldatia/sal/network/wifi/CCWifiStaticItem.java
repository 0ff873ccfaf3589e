/*
 * Holds a static IP configuration together with the access point it applies to. It is the argument
 * type of IWifi.connectWifiByStatic and can be sent through a Parcel.
 */
package veldatia.sal.network.wifi;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import veldatia.sal.network.IpInfo;

public class CCWifiStaticItem implements Serializable, Parcelable {

    private IpInfo ipInfo;
    private CCWifiItem wifiAPItem;

    /**
     * Only the Parcel constructor exists, so outside subclasses, instances come from CREATOR.
     */
    protected CCWifiStaticItem(Parcel in) {
        ipInfo = in.readParcelable(IpInfo.class.getClassLoader());
        // This read order mirrors writeToParcel, IP info first and then the access point. Each
        // value uses its own class's loader to resolve its Parcelable type.
        wifiAPItem = in.readParcelable(CCWifiItem.class.getClassLoader());
    }

    public static final Creator<CCWifiStaticItem> CREATOR = new Creator<CCWifiStaticItem>() {
        @Override
        public CCWifiStaticItem createFromParcel(Parcel in) {
            return new CCWifiStaticItem(in);
        }

        @Override
        public CCWifiStaticItem[] newArray(int size) {
            return new CCWifiStaticItem[size];
        }
    };

    public IpInfo getIpInfo() {
        return ipInfo;
    }

    public void setIpInfo(IpInfo ipInfo) {
        this.ipInfo = ipInfo;
    }

    public CCWifiItem getWifiAPItem() {
        return wifiAPItem;
    }

    public void setWifiAPItem(CCWifiItem wifiAPItem) {
        this.wifiAPItem = wifiAPItem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The flags are passed on to both nested writes unchanged.
        parcel.writeParcelable(ipInfo, i);
        parcel.writeParcelable(wifiAPItem, i);
    }
}
