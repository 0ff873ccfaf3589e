/*
 * Default audio module in which each sound-mode, mute and volume method throws the unchecked
 * SalNotImplementException, so nothing here returns a status code or uses the given Context. A
 * platform subclass overrides the calls it supports, and the rest keep failing loudly.
 */
package veldatia.sal.audio;

import android.content.Context;

import java.util.List;

import veldatia.sal.exception.SalNotImplementException;

public class BaseAudio implements IAudio {
    @Override
    public int setSoundMode(CCAudioMode ccAudioMode) {
        throw new SalNotImplementException();
    }

    @Override
    public CCAudioMode getCurSoundMode() {
        throw new SalNotImplementException();
    }

    /**
     * Throws instead of returning an empty list, so callers cannot mistake an unimplemented
     * platform for one with no modes.
     */
    @Override
    public List<CCAudioMode> getSoundModeList() {
        throw new SalNotImplementException();
    }

    @Override
    public int mute(Context context) {
        throw new SalNotImplementException();
    }

    @Override
    public int unMute(Context context) {
        throw new SalNotImplementException();
    }

    @Override
    public boolean isMute(Context context) {
        throw new SalNotImplementException();
    }

    @Override
    public void setVolume(int volume) {
        throw new SalNotImplementException();
    }

    @Override
    public int getVolume() {
        throw new SalNotImplementException();
    }
}
