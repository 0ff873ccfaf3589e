/*
 * Audio module that drives the music stream through the platform AudioManager. Sound-mode calls do
 * nothing and report no support, with -1 or null. Mute, unmute and the mute query use the context
 * each caller passes in, while the volume getter and setter use the application context captured
 * at construction. Most calls catch and print exceptions instead of rethrowing them, but getVolume
 * does not.
 */
package veldatia.sal.impl.aosp.audio;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import java.util.List;

import veldatia.sal.audio.BaseAudio;
import veldatia.sal.audio.CCAudioMode;

public class AudioImpl extends BaseAudio {
    private static final String TAG = "SAL-Aosp-Audio";

    private Context mContext;

    public AudioImpl(Context context) {
        // Stores the application context rather than the caller's, so holding it here does not
        // keep an activity alive.
        mContext = context.getApplicationContext();
    }

    @Override
    public int setSoundMode(CCAudioMode ccAudioMode) {
        Log.i(TAG, "setSoundMode, do nothing !");
        // 无该功能
        return -1;
    }

    @Override
    public CCAudioMode getCurSoundMode() {
        Log.i(TAG, "getCurSoundMode, return null !");
        // 无该功能
        return null;
    }

    @Override
    public List<CCAudioMode> getSoundModeList() {
        Log.i(TAG, "getSoundModeList, return null !");
        // 无该功能
        return null;
    }

    /**
     * Uses the caller's context, not the stored one. Returns 0 even if the call failed.
     */
    @Override
    public int mute(Context context) {
        Log.i(TAG, "mute !");
        try {
            AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // A flags value of 0 means no volume panel is shown for the change.
            mAudioManager.adjustSuggestedStreamVolume(AudioManager.ADJUST_MUTE, AudioManager.STREAM_MUSIC, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int unMute(Context context) {
        Log.i(TAG, "unmute !");
        try {
            AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            mAudioManager.adjustSuggestedStreamVolume(AudioManager.ADJUST_UNMUTE, AudioManager.STREAM_MUSIC, 0);
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public boolean isMute(Context context) {
        boolean isMute = false;

        // isStreamMute only exists from API 23, so on older releases this method always reports
        // false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                isMute = mAudioManager.isStreamMute(AudioManager.STREAM_MUSIC);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.i(TAG, "isMute : " + isMute);
        return isMute;
    }

    @Override
    public void setVolume(int volume) {
        try {
            Log.i(TAG, "setVolume : ");
            AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            // FLAG_SHOW_UI shows the system volume panel, and FLAG_ALLOW_RINGER_MODES lets the
            // change affect the ringer mode. The volume is passed through as given.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    volume, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_ALLOW_RINGER_MODES);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getVolume() {
        Log.i(TAG, "getVolume : ");
        // This call has no try/catch, so a failure here propagates to the caller.
        AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

}
