/* Stand-in for FastBle (com.clj.fastble; no registry serves it, and the code needs a 9-argument write): BLE over Android's Bluetooth classes. */
package com.clj.fastble.exception;

/** Why a Bluetooth operation failed. */
public class BleException {
    public static final int ERROR_CODE_TIMEOUT = 100;
    public static final int ERROR_CODE_GATT = 101;
    public static final int ERROR_CODE_OTHER = 102;

    private final int mCode;
    private final String mDescription;

    public BleException(int code, String description) {
        mCode = code;
        mDescription = description;
    }

    public int getCode() {
        return mCode;
    }

    public String getDescription() {
        return mDescription;
    }

    @Override
    public String toString() {
        return "BleException{" + mCode + ", " + mDescription + "}";
    }
}
