/*
 * Broadcasts a camera-activation timeout. Each registration of an observer schedules a 30-second
 * runnable on the main looper. When a runnable fires, every observer registered at that moment
 * receives the value 0. Unregistering any observer cancels every pending timeout at once, so the
 * timers depend on registration calls. The singleton is created lazily through a holder class, and
 * all callers share its observer and runnable lists.
 */
package com.selsarix.tvpi.module.videocall.observer;

import android.os.Handler;
import android.util.Log;

import com.selsarix.publib.PublibHelper;
import com.netease.nimlib.sdk.Observer;

import java.util.ArrayList;
import java.util.List;

//激活摄像头超时观察者

public class ActivateCameraTimeoutObserver {
    private static final String TAG = "CameraOutOfWorkObserver";
    private List<TimeoutObserver> timeoutObservers = new ArrayList<>();
    private List<Observer<Integer>> timeoutObserverLocal = new ArrayList<>(1);
    private final int TIME_OUT = 30000;
    private Handler uiHandler;

    private ActivateCameraTimeoutObserver() {
        uiHandler = new Handler(PublibHelper.getContext().getMainLooper());
    }

    public static ActivateCameraTimeoutObserver getInstance() {
        return InstanceHolder.instance;
    }

    private <T> void notifyObservers(List<Observer<T>> list, T t) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // Iterates over a snapshot so an observer can unregister itself inside onEvent without
        // disturbing the loop over the live list.
        List<Observer<T>> list2 = new ArrayList<>(list.size());
        list2.addAll(list);
        for (Observer<T> observer : list2) {
            observer.onEvent(t);
        }
    }

    private <T> void registerObservers(List<Observer<T>> list, Observer<T> observer, boolean z) {
        if (list == null || observer == null) {
            return;
        }
        if (z) {
            list.add(observer);
        } else {
            list.remove(observer);
        }
    }

    public void observeActivateCameraTimeoutNotification(Observer<Integer> observer, boolean register) {
        Log.i(TAG, "observeTimeoutNotification->" + observer + "#" + register);
        registerObservers(timeoutObserverLocal, observer, register);
        // Two registrations schedule two runnables, so observers are notified twice unless an
        // unregister comes in between.
        if (register) {
            addTimeout();
        } else {
            removeAllTimeout();
        }
    }

    private void removeAllTimeout() {
        Log.i(TAG, "remove all timeout");
        // The handler cancels by runnable identity, which is why each pending TimeoutObserver
        // instance is kept in the list.
        for (TimeoutObserver observer : timeoutObservers) {
            uiHandler.removeCallbacks(observer);
        }
        timeoutObservers.clear();
    }


    private void addTimeout() {
        TimeoutObserver timeoutObserver = new TimeoutObserver();
        timeoutObservers.add(timeoutObserver);
        uiHandler.postDelayed(timeoutObserver, TIME_OUT);
    }

    private class TimeoutObserver implements Runnable {
        @Override
        public void run() {
            Log.i(TAG, "notify timeout ");
            notifyObservers(timeoutObserverLocal, 0);
        }
    }

    private static class InstanceHolder {
        public final static ActivateCameraTimeoutObserver instance = new ActivateCameraTimeoutObserver();
    }


}
