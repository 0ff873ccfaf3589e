/* Stand-in for FastBle (com.clj.fastble; no registry serves it, and the code needs a 9-argument write): BLE over Android's Bluetooth classes. */
package com.clj.fastble.scan;

import java.util.UUID;

/** What a scan looks for (empty parts match any device) and how long it runs. */
public class BleScanRuleConfig {
    private String mDeviceMac;
    private String[] mDeviceNames;
    private boolean mFuzzy;
    private UUID[] mServiceUuids;
    private long mScanTimeOut = 10000;

    public String getDeviceMac() {
        return mDeviceMac;
    }

    public String[] getDeviceNames() {
        return mDeviceNames;
    }

    public boolean isFuzzy() {
        return mFuzzy;
    }

    public UUID[] getServiceUuids() {
        return mServiceUuids;
    }

    public long getScanTimeOut() {
        return mScanTimeOut;
    }

    public static class Builder {
        private final BleScanRuleConfig mConfig = new BleScanRuleConfig();

        public Builder setDeviceMac(String mac) {
            mConfig.mDeviceMac = mac;
            return this;
        }

        /** fuzzy: a device matches when its name contains one of the names. */
        public Builder setDeviceName(boolean fuzzy, String... names) {
            mConfig.mFuzzy = fuzzy;
            mConfig.mDeviceNames = names;
            return this;
        }

        public Builder setServiceUuids(UUID[] uuids) {
            mConfig.mServiceUuids = uuids;
            return this;
        }

        public Builder setScanTimeOut(long millis) {
            mConfig.mScanTimeOut = millis;
            return this;
        }

        public BleScanRuleConfig build() {
            return mConfig;
        }
    }
}
