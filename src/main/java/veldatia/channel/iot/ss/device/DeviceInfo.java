/*
 * Abstract parcelable device description that records its concrete subclass name at construction
 * and requires a string encoding and TYPE category.
 */
package veldatia.channel.iot.ss.device;

import android.os.Parcelable;

public abstract class DeviceInfo implements Parcelable {

    // 实例化的具体类名称
    public final String clazzName;
    public DeviceInfo() {
        clazzName = this.getClass().getName();
    }

    public enum TYPE{
        TV,
        PAD,
        PHONE,
        THIRD
    }
    public abstract String encode();
    public abstract TYPE type();

}
