/* Stand-in for FastBle (com.clj.fastble; no registry serves it, and the code needs a 9-argument write): BLE over Android's Bluetooth classes. */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleWriteCallback {
    /** One packet written: its number (from 1), the number of packets, and its bytes. */
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
