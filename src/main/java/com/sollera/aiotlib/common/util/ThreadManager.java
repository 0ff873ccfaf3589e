package com.sollera.aiotlib.common.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * One background thread for the library's io work, so pushed events reach clients in the order
 * they were posted, and the main thread for delayed ui work.
 */
public class ThreadManager {
    private static final ThreadManager INSTANCE = new ThreadManager();

    private final ScheduledExecutorService mIoExecutor = Executors.newSingleThreadScheduledExecutor();
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    public void ioThread(Runnable runnable) {
        mIoExecutor.execute(runnable);
    }

    public void ioThread(Runnable runnable, long delayMillis) {
        mIoExecutor.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }

    public void uiThread(Runnable runnable, long delayMillis) {
        mUiHandler.postDelayed(runnable, delayMillis);
    }
}
