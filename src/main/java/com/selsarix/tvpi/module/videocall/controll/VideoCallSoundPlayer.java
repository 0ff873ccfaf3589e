/*
 * A single shared instance holds at most one ToneGenerator at a time. play first stops and
 * releases the current generator, then builds a new one and starts the tone for the given type.
 * RING uses the ring stream and every other type uses the voice-call stream. Both methods are
 * synchronized on the instance, so calls to play and stop from different threads do not
 * interleave.
 */
package com.selsarix.tvpi.module.videocall.controll;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * The call's tones: the ring-back while calling and the ringing of an incoming call (both until
 * stopped), and short tones when the other side is busy, refuses or does not answer, or leaves.
 */
public class VideoCallSoundPlayer {

    public enum RingerTypeEnum {
        CONNECTING, RING, PEER_BUSY, PEER_REJECT, NO_RESPONSE, DING
    }

    private static final VideoCallSoundPlayer sInstance = new VideoCallSoundPlayer();
    private ToneGenerator toneGenerator;

    public static VideoCallSoundPlayer instance() {
        return sInstance;
    }

    public synchronized void play(RingerTypeEnum type) {
        stop();
        // 80 is the volume on ToneGenerator's 0 to 100 scale.
        toneGenerator = new ToneGenerator(type == RingerTypeEnum.RING ? AudioManager.STREAM_RING : AudioManager.STREAM_VOICE_CALL, 80);
        switch (type) {
            case CONNECTING:
                // Started without a duration, so this tone runs until stop or the next play.
                toneGenerator.startTone(ToneGenerator.TONE_SUP_RINGTONE);
                break;
            case RING:
                toneGenerator.startTone(ToneGenerator.TONE_CDMA_CALL_SIGNAL_ISDN_NORMAL);
                break;
            case PEER_BUSY:
                // After 3000 ms the tone ends by itself, but the generator stays allocated until
                // the next stop or play releases it.
                toneGenerator.startTone(ToneGenerator.TONE_SUP_BUSY, 3000);
                break;
            case PEER_REJECT:
                toneGenerator.startTone(ToneGenerator.TONE_SUP_CONGESTION, 3000);
                break;
            case NO_RESPONSE:
                toneGenerator.startTone(ToneGenerator.TONE_SUP_ERROR, 3000);
                break;
            default:
                // DING, and any constant added to the enum later, falls through to this 200 ms
                // beep.
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 200);
                break;
        }
    }

    public synchronized void stop() {
        // The field is null after a stop, so repeated stop calls do nothing.
        if (toneGenerator != null) {
            toneGenerator.stopTone();
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}
