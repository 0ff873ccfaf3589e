/*
 * Lets Weex scripts turn the system's key-click sound effects on or off and play a bundled click
 * sample. Effect loading goes through AudioManager, while play obtains the shared SoundPoolUtil on
 * first use and passes the volume on.
 */
package com.obbetia.wxp.clickSound;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

/**
 *
 * Description:手动设置或取消beep点击声
 *
 */
public class ClickSound extends WXModule {
    private SoundPoolUtil mSoundPoolUtil;
    /**
     * When play is true the system's sound-effect samples are loaded; when it is false they are
     * unloaded.
     */
    private void setBeepSound(Context context,ContentResolver resolver,boolean play) {
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if(mAudioManager == null) {
            Log.d("ClickSound","mAudioManager == null");
        }
        if (play) {
            mAudioManager.loadSoundEffects();
        }
        else {
            mAudioManager.unloadSoundEffects();
        }
    }

    @JSMethod
    public void setBeepSound(boolean play) {
        if (mWXSDKInstance.getContext() != null) {
            // Requires the Weex context to be an Activity.
            Activity con = (Activity) mWXSDKInstance.getContext();
            setBeepSound(con,con.getContentResolver(),play);
        }
    }

    @JSMethod
    public void play(int leftVolume) {
        if (mSoundPoolUtil == null) {
            mSoundPoolUtil = SoundPoolUtil.getInstance(mWXSDKInstance.getContext());
        }
        mSoundPoolUtil.play(leftVolume);
    }
}
