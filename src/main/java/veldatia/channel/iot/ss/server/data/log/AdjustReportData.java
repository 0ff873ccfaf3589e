/*
 * Builds an analytics report as a tree of Serializable beans: the report holds a Header and a
 * payload, and the header holds a ClientData for the reporting end, a timestamp and a tag.
 * ClientData has one subclass for a TV or stick and one for a phone. clone copies any of them,
 * subclass fields included, so a base filled once can be copied per report and given that report's
 * target. TargetData carries the same target pair on its own.
 */
package veldatia.channel.iot.ss.server.data.log;

import java.io.Serializable;

/**
 * One analytics report: a header naming the reporting end (its client data), the time and the
 * event tag, and the event's payload.
 */
public class AdjustReportData implements Serializable {
    /**
     * Both start null; a report built without setHeader serializes with no header.
     */
    private Header header;
    private PayLoadData payload;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public PayLoadData getPayload() {
        return payload;
    }

    public void setPayload(PayLoadData payload) {
        this.payload = payload;
    }

    /**
     * The report's time is when the header is made.
     */
    public static class Header implements Serializable {
        /**
         * Null until setClient; it holds whichever ClientData subclass the reporting end uses.
         */
        private ClientData client;
        /**
         * Fixed when the header is constructed, not when the report is sent; setTimestamp replaces
         * it.
         */
        private long timestamp = System.currentTimeMillis();
        /**
         * The event tag has no default, so an untagged header keeps null.
         */
        private String tag;

        public ClientData getClient() {
            return client;
        }

        public void setClient(ClientData client) {
            this.client = client;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    /**
     * The reporting end: app, device and session, and the device the event is about.
     */
    public static class ClientData implements Serializable, Cloneable {
        private String pkg;
        private String deviceType;
        private String did;
        /**
         * The reporting end's session id, beside targetLsid for the device the event is about.
         */
        private String sourceLsid;
        private String appVersion;
        private String sysVersion;
        private String brand;
        private String model;
        private String wifiSSID;
        /**
         * Same pair as TargetData; both start null until set.
         */
        private String targetType;
        private String targetLsid;

        /** A copy for one report, so the target set on it stays that report's own. */
        @Override
        public ClientData clone() {
            try {
                // Object.clone copies the runtime class, so a ClientDataByB or ClientDataByM copy
                // keeps mac, chip, tel and the rest. Every field is a String, so this shallow copy
                // shares nothing that a setter on one copy could change.
                return (ClientData) super.clone();
            } catch (CloneNotSupportedException e) {
                // This cannot happen, since the class implements Cloneable; the AssertionError
                // spares callers a checked exception.
                throw new AssertionError(e);
            }
        }

        public String getPkg() {
            return pkg;
        }

        public void setPkg(String pkg) {
            this.pkg = pkg;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getDid() {
            return did;
        }

        public void setDid(String did) {
            this.did = did;
        }

        public String getSourceLsid() {
            return sourceLsid;
        }

        public void setSourceLsid(String sourceLsid) {
            this.sourceLsid = sourceLsid;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public String getSysVersion() {
            return sysVersion;
        }

        public void setSysVersion(String sysVersion) {
            this.sysVersion = sysVersion;
        }

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getWifiSSID() {
            return wifiSSID;
        }

        public void setWifiSSID(String wifiSSID) {
            this.wifiSSID = wifiSSID;
        }

        public String getTargetType() {
            return targetType;
        }

        public void setTargetType(String targetType) {
            this.targetType = targetType;
        }

        public String getTargetLsid() {
            return targetLsid;
        }

        public void setTargetLsid(String targetLsid) {
            this.targetLsid = targetLsid;
        }
    }

    /**
     * A TV or TV stick as the reporting end.
     */
    public static class ClientDataByB extends ClientData {
        private String mac;
        private String chip;

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public String getChip() {
            return chip;
        }

        public void setChip(String chip) {
            this.chip = chip;
        }
    }

    /**
     * A mobile phone as the reporting end.
     */
    public static class ClientDataByM extends ClientData {
        private String tel;
        private String userId;
        /**
         * The target device's did, beside the targetLsid inherited from ClientData.
         */
        private String targetDid;

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getTargetDid() {
            return targetDid;
        }

        public void setTargetDid(String targetDid) {
            this.targetDid = targetDid;
        }
    }

    /**
     * The event's own data; each kind of event brings its own.
     */
    public static class PayLoadData implements Serializable {
    }

    /**
     * The device the event is about.
     */
    public static class TargetData implements Serializable {
        /**
         * Fixed at construction, unlike ClientData's pair, which setters can change.
         */
        private String targetType;
        private String targetLsid;

        /**
         * Either argument may be null; nothing checks them.
         */
        public TargetData(String targetType, String targetLsid) {
            this.targetType = targetType;
            this.targetLsid = targetLsid;
        }

        public String getTargetType() {
            return targetType;
        }

        public String getTargetLsid() {
            return targetLsid;
        }
    }
}
