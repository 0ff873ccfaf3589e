/* Stand-in for FastBle (com.clj.fastble; no registry serves it, and the code needs a 9-argument write): BLE over Android's Bluetooth classes. */
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

/** Scans for the first device that matches the rule, then connects to it. */
public abstract class BleScanAndConnectCallback extends BleGattCallback {
    public abstract void onScanStarted(boolean success);

    public abstract void onScanning(BleDevice bleDevice);

    /** The device found, or null when none was. */
    public abstract void onScanFinished(BleDevice scanResult);
}
