/*
 * Plays vibration patterns through the system Vibrator from a lazily created shared instance. It
 * uses VibrationEffect on Android O and later and the older pattern call before that. stop cancels
 * the vibrator fetched by the most recent Vibrate call.
 */
package com.selsarix.tvpi.module.videocall.controll;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class ShakeController {

    private static ShakeController instance;

    private Vibrator vib;

    public static ShakeController getInstance() {
        if (instance == null) {
            synchronized (ShakeController.class) {
                if (instance == null) {
                    instance = new ShakeController();
                }
            }
        }
        return instance;
    }

    /**
     * @param pattern 振动模式
     * @param repeat  是否循环
     */
    public synchronized void Vibrate(Context context, long[] pattern, boolean repeat) {
        vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // With repeat, the waveform loops from index 1 of pattern; -1 plays it once.
            VibrationEffect effect = VibrationEffect.createWaveform(pattern, repeat ? 1 : -1);
            vib.vibrate(effect);
        } else {
            vib.vibrate(pattern, repeat ? 1 : -1);
        }
    }

    public void stop() {
        // Does nothing if Vibrate was never called, since vib is set only there.
        if (vib != null) {
            vib.cancel();
        }
    }

}
