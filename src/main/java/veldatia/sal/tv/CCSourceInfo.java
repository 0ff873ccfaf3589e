/*
 * Describes one input signal source as a Parcelable. Equality and hashing depend on id alone, so
 * two objects with the same id count as the same source even when name, index or signalState
 * differ. Lookups such as List.contains or map keys therefore match by id. Parceling writes and
 * reads six fields in a fixed order that both sides must keep.
 */
package veldatia.sal.tv;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;

public class CCSourceInfo implements Parcelable {
    public String id;
    public String name;
    public String displayName;
    /**
     * Meant to hold a SourceType value, for example HDMI = 1 or DTMB = 5. The value 6 is not
     * defined in SourceType.
     */
    public int currentType;
    /**
     * Meant to hold a SourceSignalState value, from PLAY = 1 to CURRENTCHANNEL_NO_PLAY = 6.
     */
    public int signalState;
    public int index;

    public CCSourceInfo() {

    }

    @Override
    public boolean equals(Object object) {
        if (this == object)
            return true;
        if (object == null || getClass() != object.getClass())
            return false;
        CCSourceInfo info = (CCSourceInfo) object;
        // Uses the null-safe helper, so two sources whose ids are both null are equal.
        return equals(id, info.id);
    }

    @Override
    public int hashCode() {
        // Consistent with equals because it also uses only id. Arrays.hashCode on one element
        // gives 31 + id.hashCode(), or 31 when id is null.
        return hash(id);
    }

    private static boolean equals(Object a, Object b) {
        return (a == b) || (a != null && a.equals(b));
    }

    private static int hash(Object... objects) {
        return Arrays.hashCode(objects);
    }

    /**
     * Must read id, name, displayName, currentType, signalState and index in the same order
     * writeToParcel writes them.
     */
    protected CCSourceInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        displayName = in.readString();
        currentType = in.readInt();
        signalState = in.readInt();
        index = in.readInt();
    }

    public static final Creator<CCSourceInfo> CREATOR = new Creator<CCSourceInfo>() {
        @Override
        public CCSourceInfo createFromParcel(Parcel in) {
            return new CCSourceInfo(in);
        }

        @Override
        public CCSourceInfo[] newArray(int size) {
            return new CCSourceInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Its field order is the contract with the Parcel constructor above. Reordering either side
     * alone corrupts every field read after the change.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeString(displayName);
        parcel.writeInt(currentType);
        parcel.writeInt(signalState);
        parcel.writeInt(index);
    }

    /**
     * 信号源
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceType {
        /**
         * hdmi类型
         */
        int HDMI = 1;
        /**
         * AV Composite 复合信号源
         */
        int AV = 2;
        /**
         * ATV
         */
        int ATV = 3;

        /**
         * DVBC
         */
        int DVBC = 4;

        /**
         * DTMB(DTV)
         */
        int DTMB = 5;

        /**
         * AV Component 分量信号源
         */
        int YUV = 7;

        /**
         * VGA信号源
         */
        int VGA = 8;

        /**
         * VOD信号源
         */
        int VOD = 9;

        /**
         * MEDIA MODE 记忆媒体信号源
         */
        int REMEMBER = 10;

        /**
         * MEDIA MODE 外部媒体
         */
        int EXTERNAL = 11;

        /**
         * IP接收直播流信号源(Network)
         */
        int IPLIVE = 12;
    }

    /**
     * 信号源状态
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceSignalState {
        /**
         * 有信号
         */
        int PLAY = 1;
        /**
         * 无信号
         */
        int NOSIGNAL = 2;
        /**
         * NOEPG
         */
        int NOEPG = 3;
        /**
         * NET
         */
        int NET = 4;
        /**
         * 没网络
         */
        int NONET = 5;
        /**
         * CURRENTCHANNEL_NO_PLAY
         */
        int CURRENTCHANNEL_NO_PLAY = 6;
    }

    /**
     * Covers id, name, displayName, index and signalState. currentType is left out.
     */
    @Override
    public String toString() {
        return "SourceInfo={id="+id+", name="+name+", displayName="+displayName+", index="+
                index+", signalState=" + signalState;
    }
}
