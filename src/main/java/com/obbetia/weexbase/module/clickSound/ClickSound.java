/*
 * Weex module for click sounds: setBeepSound loads or unloads the AudioManager's sound effects,
 * and play forwards a volume to the shared SoundPoolUtil. Only play uses SoundPoolUtil, creating
 * it on the first call.
 */
package com.obbetia.weexbase.module.clickSound;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

public class ClickSound extends WXModule {

  /**
   * 设置声音
   */
  private void setBeepSound(Context context, ContentResolver cr, boolean clicked) {
    AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

    if (mAudioManager == null) {
      Log.d("ClickSound", "mAudioManager == null");
    }

    if (clicked) {
      mAudioManager.loadSoundEffects();
    } else {
      mAudioManager.unloadSoundEffects();
    }
  }

  @JSMethod
  public void setBeepSound(boolean clicked) {
    if (mWXSDKInstance.getContext() !=null) {
      // setBeepSound needs the instance context to be an Activity, because of this cast.
      Activity context = (Activity) mWXSDKInstance.getContext();
      ContentResolver cr = context.getContentResolver();
      setBeepSound(context, cr, clicked);
    }
  }

  private SoundPoolUtil mSoundPoolUtil;

  @JSMethod
  public void play(int volume) {
    // getInstance returns the process-wide instance anyway; the field only avoids repeated
    // lookups.
    if (mSoundPoolUtil == null) {
      mSoundPoolUtil = SoundPoolUtil.getInstance(mWXSDKInstance.getContext());
    }
    mSoundPoolUtil.play(volume);
  }

}
