/*
 * Process-wide singleton that loads the raw click sound into a single-stream SoundPool and plays
 * it. Loading is asynchronous, so a play call made before loading completes stores its volume in
 * hasReq, and the load listener plays the sound once it is ready. After loading, play uses the
 * stored sample id directly.
 */
package com.obbetia.weexbase.module.clickSound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.obbetia.weexbase.R;

public class SoundPoolUtil {

  private SoundPool soundPool;
  /**
   * Stays -1 until a load succeeds, which play uses to decide whether to defer.
   */
  private int mSampleId = -1;
  /**
   * Holds the last volume requested before loading finished; 0 means no pending request.
   */
  private int hasReq = 0;
  private static SoundPoolUtil soundPoolUtil;

  private SoundPoolUtil(Context context) {
    // Allows one stream at a time, on the system stream, with quality 0.
    soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
    soundPool.load(context, R.raw.click, 1);
    soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
      @Override
      public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        Log.d("SoundPoolUtil","SoundPoolUtil onLoadComplete status: "+status+" sampleId: "+sampleId);
        // Status 0 means the sample loaded successfully.
        if(status == 0){
          mSampleId = sampleId;
        }
        // 加载完成前已有播放请求时，加载完成后立即播放
        if (status == 0 && hasReq>0){
          soundPool.play(sampleId, hasReq, hasReq, 0, 0, 1);
          Log.d("SoundPoolUtil","SoundPoolUtil onLoadComplete play: ");
        }
      }
    });
  }

  public static SoundPoolUtil getInstance(Context context) {
    // The first caller's context loads the sound; later contexts are ignored.
    if (soundPoolUtil == null) {
      soundPoolUtil = new SoundPoolUtil(context);
    }
    return soundPoolUtil;
  }

  public void play(int volume) {
    Log.d("SoundPoolUtil","SoundPoolUtil play sampleId: "+mSampleId);
    if(mSampleId>=0){
      Log.d("SoundPoolUtil","SoundPoolUtil play: ");
      // SoundPool volumes range from 0.0 to 1.0, so an int volume of 1 plays at full level and 0
      // plays silently.
      soundPool.play(mSampleId, volume , volume , 0, 0, 1);
    }else{
      hasReq = volume;
    }
  }
}
