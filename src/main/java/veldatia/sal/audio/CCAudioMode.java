/*
 * Parcelable holder for one audio-mode code in the public field type, so a mode can be passed
 * through a Parcel. The constants define codes 0 to 10, and nothing here checks that type lies in
 * that range. Writing and reading use a single int, so the parcel layout is just that value.
 */
package veldatia.sal.audio;

import android.os.Parcel;
import android.os.Parcelable;

public class CCAudioMode implements Parcelable {

    public static final int CC_AUDIO_MODE_STANDARD = 0; //标准
    public static final int CC_AUDIO_MODE_MUSIC = 1;//音乐
    public static final int CC_AUDIO_MODE_NEWS = 2;//新闻
    public static final int CC_AUDIO_MODE_MOVIE = 3;//电影
    public static final int CC_AUDIO_MODE_3D_MOVIE_EFFECT = 4;//电影3D音效
    public static final int CC_AUDIO_MODE_USER = 5;//用户个性化
    public static final int CC_AUDIO_MODE_SPORT = 6;//体育
    public static final int CC_AUDIO_MODE_GAME = 7;//游戏
    public static final int CC_AUDIO_MODE_CARE = 8;//护理（老人少儿专用）
    public static final int CC_AUDIO_MODE_AI = 9;//自动AI
    public static final int CC_AUDIO_MODE_AUTO = 10;//自动
    /**
     * Alias for the highest code, 10, so a loop from 0 up to and including it visits every defined
     * mode.
     */
    public static final int CC_AUDIO_MODE_MAX = CC_AUDIO_MODE_AUTO;

    public int type;

    /**
     * Leaves type at 0, which equals CC_AUDIO_MODE_STANDARD.
     */
    public CCAudioMode() {
    }

    public CCAudioMode(int type) {
        this.type = type;
    }

    /**
     * Must read exactly what writeToParcel writes, one int, or any values after it in a shared
     * parcel would be misread.
     */
    protected CCAudioMode(Parcel in) {
        type = in.readInt();
    }

    public static final Creator<CCAudioMode> CREATOR = new Creator<CCAudioMode>() {
        @Override
        public CCAudioMode createFromParcel(Parcel in) {
            return new CCAudioMode(in);
        }

        @Override
        public CCAudioMode[] newArray(int size) {
            return new CCAudioMode[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
    }
}
