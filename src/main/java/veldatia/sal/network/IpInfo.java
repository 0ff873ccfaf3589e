/*
 * Holds six optional address strings for a network interface and can cross process boundaries as a
 * Parcelable or be Java-serialized. Any field may be null; Parcel string writes and reads carry
 * nulls through.
 */
package veldatia.sal.network;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class IpInfo implements Parcelable, Serializable {
    private String ip;
    private String gateway;
    private String netmask;
    private String dns0;
    private String dns1;
    private String mac;

    public static final Parcelable.Creator<IpInfo> CREATOR = new Parcelable.Creator<IpInfo>() {
        public IpInfo createFromParcel(Parcel in) {
            return new IpInfo(in);
        }

        public IpInfo[] newArray(int size) {
            return new IpInfo[size];
        }
    };

    /**
     * The no-argument constructor leaves every field null until its setter is called.
     */
    public IpInfo() {
    }

    /**
     * Reads ip, gateway, netmask, dns0, dns1, mac in exactly the order writeToParcel writes them;
     * reordering one side without the other shifts each value into the wrong field.
     */
    protected IpInfo(Parcel in) {
        this.ip = in.readString();
        this.gateway = in.readString();
        this.netmask = in.readString();
        this.dns0 = in.readString();
        this.dns1 = in.readString();
        this.mac = in.readString();
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getNetmask() {
        return netmask;
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    public String getDns0() {
        return dns0;
    }

    public void setDns0(String dns0) {
        this.dns0 = dns0;
    }

    public String getDns1() {
        return dns1;
    }

    public void setDns1(String dns1) {
        this.dns1 = dns1;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay in step with the Parcel constructor above, and a field added
        // here must also be read there in the same position.
        dest.writeString(this.ip);
        dest.writeString(this.gateway);
        dest.writeString(this.netmask);
        dest.writeString(this.dns0);
        dest.writeString(this.dns1);
        dest.writeString(this.mac);
    }
}
