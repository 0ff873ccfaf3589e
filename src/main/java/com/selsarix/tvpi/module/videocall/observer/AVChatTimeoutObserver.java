package com.selsarix.tvpi.module.videocall.observer;

import android.os.Handler;
import android.util.Log;

import com.selsarix.publib.PublibHelper;
import com.netease.nimlib.sdk.Observer;

import java.util.ArrayList;
import java.util.List;

//呼叫、来电超时观察者

public class AVChatTimeoutObserver {
    private static final String TAG = "AVChatTimeoutObserver";
    private List<TimeoutObserver> timeoutObservers = new ArrayList<>();
    private List<Observer<Integer>> timeoutObserverLocal = new ArrayList<>(1);
    /**
     * The same 45 s an invitee is given to answer a meeting.
     */
    private final int TIME_OUT = 45000;
    private Handler uiHandler;

    private AVChatTimeoutObserver() {
        uiHandler = new Handler(PublibHelper.getContext().getMainLooper());
    }

    public static AVChatTimeoutObserver getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Each register call starts its own timeout for a ringing (incoming) or calling screen; one
     * unregister cancels every pending timeout, as ActivateCameraTimeoutObserver does.
     */
    public void observeTimeoutNotification(Observer<Integer> observer, boolean register, boolean incoming) {
        Log.i(TAG, "observeTimeoutNotification->" + observer + "#" + register + " incoming " + incoming);
        if (register) {
            timeoutObserverLocal.add(observer);
            TimeoutObserver timeoutObserver = new TimeoutObserver();
            timeoutObservers.add(timeoutObserver);
            uiHandler.postDelayed(timeoutObserver, TIME_OUT);
        } else {
            timeoutObserverLocal.remove(observer);
            for (TimeoutObserver timeoutObserver : timeoutObservers) {
                uiHandler.removeCallbacks(timeoutObserver);
            }
            timeoutObservers.clear();
        }
    }

    private class TimeoutObserver implements Runnable {
        @Override
        public void run() {
            Log.i(TAG, "notify timeout ");
            // A copy, so an observer may unregister itself while being told.
            for (Observer<Integer> observer : new ArrayList<>(timeoutObserverLocal)) {
                observer.onEvent(0);
            }
        }
    }

    private static class InstanceHolder {
        public final static AVChatTimeoutObserver instance = new AVChatTimeoutObserver();
    }
}
