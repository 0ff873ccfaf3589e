/* Stand-in for the Kookong IR SDK (proprietary, no registry serves it; its data come from the Kookong cloud). */
package com.kookong.sdk.bean;

/** The Kookong cloud's answer to a manual line-up match; result code 1 is a match. */
public class ManualMatchLineupData {
    private int resultCode;

    public int getResultCode() {
        return resultCode;
    }
}
