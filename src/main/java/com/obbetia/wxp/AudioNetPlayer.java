/*
 * Exposes one MediaPlayer to Weex script for streaming audio from a URL. init creates it, play
 * resets it, loads the URL and starts playback once asynchronous preparation finishes, and destroy
 * stops and releases it. play also creates the player if init was never called or destroy already
 * ran. The activity's destroy callback releases the player so it does not outlive the page.
 */
package com.obbetia.wxp;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

public class AudioNetPlayer extends WXModule {

    private MediaPlayer mediaPlayer;

    @JSMethod
    public void init(){
        if (mediaPlayer == null){
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    @JSMethod
    public void play(String url){
        if (mediaPlayer != null){
            try {
                // reset returns the player to the idle state so a new data source can be set even
                // while an earlier track is playing.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayer.start();
                    }
                });
            } catch (Exception e) {
            }
        }else{
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            play(url);
        }
    }

    @JSMethod
    public void destroy(){
        if (mediaPlayer == null){
            return;
        }
        if (mediaPlayer.isPlaying()){
            mediaPlayer.stop();
        }
        mediaPlayer.release();
        // Cleared so that a later play or init builds a fresh player rather than using the
        // released one.
        mediaPlayer = null;

    }

    @Override
    public void onActivityDestroy() {
        destroy();
    }
}
