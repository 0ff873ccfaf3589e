/*
 * Plays a bundled click sound through one process-wide SoundPool. The constructor starts loading
 * the sample asynchronously. play uses the sample once it is loaded and otherwise records the
 * volume so the load-complete listener can play it. getInstance creates the single instance on
 * first use and returns it afterwards.
 */
package com.obbetia.wxp.clickSound;

import android.content.Context;
import android.media.SoundPool;
import android.util.Log;

import com.obbetia.smartsystem.vhome.R;

public class SoundPoolUtil {
    private SoundPool soundPool;
    /**
     * Stays -1 until loading succeeds; play checks it to decide between playing now and deferring.
     */
    private int mSampleId = -1;
    private static SoundPoolUtil soundPoolUtil;
    private int pendingVolume = 0;

    private SoundPoolUtil(Context context) {
        //设置同一时间播放音乐的最大个数
        soundPool = new SoundPool(1, 1, 0);

        //加载音频文件
        soundPool.load(context, R.raw.click,1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                Log.d("SoundPoolUtil","SoundPoolUtil onLoadComplete status: " + status + " sampleId: " + sampleId);
                //保存播放的音频
                if (status == 0) {    // 状态为0时加载完成，
                    mSampleId = sampleId;
                }
                // For example, play(1) before loading finishes sets pendingVolume to 1, and this
                // branch plays the sample at volume 1 once status is 0; a pending volume of 0
                // plays nothing.
                if (status == 0 && pendingVolume > 0) {
                    soundPool.play(sampleId,pendingVolume,pendingVolume,0,0,1);
                    Log.d("SoundPoolUtil","SoundPoolUtil onLoadComplete play: ");
                }
            }
        });
    }


    public static SoundPoolUtil getInstance(Context context) {

        if (soundPoolUtil == null) {
            soundPoolUtil = new SoundPoolUtil(context);
        }

        return soundPoolUtil;
    }

    /**
     * 播放点击音效；若音频尚未加载完成，则记下音量，加载完成后再播放
     *
     * @param volume     音量大小 范围0.0-1.0
     */
    public void play(int volume) {

        Log.d("SoundPoolUtil","SoundPoolUtil play sampleId: " + mSampleId);
        if (mSampleId >= 0) {
            Log.d("SoundPoolUtil","SoundPoolUtil play: ");
            soundPool.play(mSampleId, volume, volume, 0, 0, 1.0f);
        } else {
            pendingVolume = volume;
        }
    }
}
