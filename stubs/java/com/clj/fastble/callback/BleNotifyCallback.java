/* Stand-in for FastBle (com.clj.fastble; no registry serves it, and the code needs a 9-argument write): BLE over Android's Bluetooth classes. */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleNotifyCallback {
    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
