/*
 * Weex module that plays audio from a URL through one MediaPlayer per module instance, created by
 * init() or on demand by play() and released by destroy() or when the activity is destroyed.
 */
package com.obbetia.weexbase.module;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

public class AudioNetPlayer extends WXModule {
    private MediaPlayer mediaPlayer;

    @JSMethod
    public void init() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);// 设置媒体流类型
        }
    }

    @JSMethod
    public void play(String url) {
        // When no player exists yet, this call creates it and then plays url.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();// 创建一个多媒体对象
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);// 设置媒体流类型
        }
        try {
            // reset() returns a reused player to its idle state so a new data source can be set;
            // failures from an invalid url or state are only logged.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();// 准备开始播放，要访问网络，需要用异步
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    mediaPlayer.start();//异步准备完成后开始播放
                }
            });
        } catch (Exception e) {
            Log.e("AudioNetPlayer", "play failed", e);
        }
    }

    @Override
    public void onActivityDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @JSMethod
    public void destroy() {
        // Assumes init() or play() ran since the last release; with no player this throws
        // NullPointerException.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();// 结束后释放资源
        mediaPlayer = null;
    }
}
