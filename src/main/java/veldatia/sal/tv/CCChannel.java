/*
 * Describes one channel as a Parcelable, so it can cross process or component boundaries through
 * android.os.Parcel. writeToParcel and the Parcel constructor must handle the fields in the same
 * order: id, name, displayName, flag, type. Any field added must go into both at the same
 * position.
 */
package veldatia.sal.tv;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CCChannel implements Parcelable {
    public String id;
    public String name;
    public String displayName;
    /**
     * Meant to hold ChannelFalg values. FLAG_ENABLE is 0x1 and FLAG_SKIP is 0x2, which are
     * distinct bits, so both together would read 0x3.
     */
    public int flag;
    /**
     * Meant to hold ChanneType values, where TV is 1 and RADIO is 2. These differ from
     * CCChannelInfo.TV (0) and RADIO (1), so the two must not be mixed.
     */
    public int type;

    public CCChannel() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A mismatch would shift every
     * later value.
     */
    protected CCChannel(Parcel in) {
        id = in.readString();
        name = in.readString();
        displayName = in.readString();
        flag = in.readInt();
        type = in.readInt();
    }

    public static final Creator<CCChannel> CREATOR = new Creator<CCChannel>() {
        @Override
        public CCChannel createFromParcel(Parcel in) {
            return new CCChannel(in);
        }

        @Override
        public CCChannel[] newArray(int size) {
            return new CCChannel[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeString(displayName);
        parcel.writeInt(flag);
        parcel.writeInt(type);
    }

    /**
     * 频道标记
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChannelFalg {
        /**
         * 0x0000001
         */
        int FLAG_ENABLE = 0x0000001;
        /**
         * 0x00000002
         */
        int FLAG_SKIP = 0x0000002;
    }

    /**
     * 频道类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChanneType {
        /**
         * 1
         */
        int TV = 1;

        /**
         * 2
         */
        int RADIO = 2;
    }
}
