package veldatia.sal.audio;

import android.content.Context;

import java.util.List;

import veldatia.sal.IModule;

/**
 * Audio module contract. The int results of setSoundMode, mute and unMute have no meaning defined
 * here. The mute calls take a Context; the volume calls do not.
 */
public interface IAudio extends IModule {

    /**
     * 设置音效模式
     * @param soundMode
     * @return
     */
    int setSoundMode(CCAudioMode soundMode);

    /**
     * 获取当前音效模式
     * @return
     */
    CCAudioMode getCurSoundMode();

    /**
     * 获取该产品支持的音效模式列表
     * @return
     */
    List<CCAudioMode> getSoundModeList();

    /**
     * 静音
     * @param context
     * @return
     */
    int mute(Context context);

    /**
     * 取消静音
     * @param context
     * @return
     */
    int unMute(Context context);

    /**
     * 是否已经静音
     * @param context
     * @return
     */
    boolean isMute(Context context);

    /**
     * 设置音量
     * @param volume
     */
    void setVolume(int volume);

    /**
     * 获取音量值
     * @return
     */
    int getVolume();
}
