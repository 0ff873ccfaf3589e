/*
 * Parcelable holder for a single int picture-mode code; the constants name the known codes, and
 * the one int field is the whole state written to and read from a Parcel.
 */
package veldatia.sal.picture;

import android.os.Parcel;
import android.os.Parcelable;

public class CCPictureMode implements Parcelable {
    public static final int CC_PICTURE_MODE_STANDARD = 0;
    public static final int CC_PICTURE_MODE_VIVID = 1;
    public static final int CC_PICTURE_MODE_GENTLE = 2;
    public static final int CC_PICTURE_MODE_USER = 3;

    public static final int CC_PICTURE_MODE_4K_CINEMA = 4;
    public static final int CC_PICTURE_MODE_NATURAL = 5;
    public static final int CC_PICTURE_MODE_GAME = 6;
    public static final int CC_PICTURE_MODE_DOLBY_VISION_MOVIE_DARK = 7;
    public static final int CC_PICTURE_MODE_DOLBY_VISION_MOVIE_BRIGHT = 8;
    public static final int CC_PICTURE_MODE_PROFESSIONAL = 9;
    public static final int CC_PICTURE_MODE_SPORT = 10;
    public static final int CC_PICTURE_MODE_MOVIE = 11;
    public static final int CC_PICTURE_MODE_DYNAMIC = 12;
    public static final int CC_PICTURE_MODE_PHOTO = 13;
    public static final int CC_PICTURE_MODE_ECO = 14;
    public static final int CC_PICTURE_MODE_CARE = 15;
    public static final int CC_PICTURE_MODE_AI = 16;
    public static final int CC_PICTURE_MODE_CAMERA = 17;
    public static final int PICTURE_MODE_AUTO = 18;
    /**
     * Equals the highest code listed, 18, the same value as PICTURE_MODE_AUTO.
     */
    public static final int PICTURE_MODE_MAX = 18;

    /**
     * Not range-checked here; the no-argument constructor leaves it at 0, which matches
     * CC_PICTURE_MODE_STANDARD.
     */
    public int type;

    public CCPictureMode() {
    }

    public CCPictureMode(int type) {
        this.type = type;
    }

    /**
     * Reads exactly the one int that writeToParcel writes; if fields are added, both sides must
     * keep the same order.
     */
    protected CCPictureMode(Parcel in) {
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android's Parcelable unmarshalling looks up this public static CREATOR field;
     * createFromParcel delegates to the protected Parcel constructor.
     */
    public static final Creator<CCPictureMode> CREATOR = new Creator<CCPictureMode>() {
        @Override
        public CCPictureMode createFromParcel(Parcel in) {
            return new CCPictureMode(in);
        }

        @Override
        public CCPictureMode[] newArray(int size) {
            return new CCPictureMode[size];
        }
    };
}
