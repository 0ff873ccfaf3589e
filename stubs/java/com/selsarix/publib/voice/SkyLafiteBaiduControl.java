/* Stand-in for the Baidu voice recognition SDK wrapper (SkyLafiteBaiduControl), which no registry
 * serves: it hands on to Android's SpeechRecognizer. */
package com.selsarix.publib.voice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

public class SkyLafiteBaiduControl {

    public interface SkyLafiteBaiduControlCallback {
        void sendRecognition(String text);

        void onVolume(int volume);
    }

    private final Context mContext;
    private SpeechRecognizer mRecognizer;
    private SkyLafiteBaiduControlCallback mCallback;

    public SkyLafiteBaiduControl(Context context) {
        mContext = context;
    }

    public void setSkyLafiteBaiduControlCallback(SkyLafiteBaiduControlCallback callback) {
        mCallback = callback;
    }

    /**
     * Android requires SpeechRecognizer to be created and driven from the main thread, so
     * startRun, stopRun and cancelRun must be called there.
     */
    public void startRun() {
        if (mRecognizer == null) {
            mRecognizer = SpeechRecognizer.createSpeechRecognizer(mContext);
            mRecognizer.setRecognitionListener(new Listener());
        }
        mRecognizer.startListening(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM));
    }

    public void stopRun() {
        if (mRecognizer != null) {
            mRecognizer.stopListening();
        }
    }

    public void cancelRun() {
        if (mRecognizer != null) {
            mRecognizer.cancel();
        }
    }

    private class Listener implements RecognitionListener {
        @Override
        public void onResults(Bundle results) {
            ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            if (mCallback != null && texts != null && !texts.isEmpty()) {
                mCallback.sendRecognition(texts.get(0));
            }
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            // The raw RMS level in dB is truncated rather than scaled; for example, 7.8 reaches
            // the callback as 7.
            if (mCallback != null) {
                mCallback.onVolume((int) rmsdB);
            }
        }

        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        /**
         * Recognition errors are dropped, so the callback never learns that a run failed.
         */
        @Override
        public void onError(int error) {
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }
}
