package com.selsarix.smartscreen.data.channel.events;

/**
 * The outcome of unbinding the device with this lsid, asked by the phone or by the device.
 */
public class UnbindEvent {
    public boolean isUnbinded;
    public String lsid;
    public String msg;

    public UnbindEvent(boolean isUnbinded, String lsid, String msg) {
        this.isUnbinded = isUnbinded;
        this.lsid = lsid;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "UnbindEvent{isUnbinded=" + isUnbinded + ", lsid='" + lsid + "', msg='" + msg + "'}";
    }
}
