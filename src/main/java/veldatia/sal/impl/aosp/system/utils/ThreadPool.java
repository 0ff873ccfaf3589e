/*
 * Provides one shared set of executors. The first is a cached pool of named maximum-priority
 * threads for concurrent background work. The second posts to the main thread's Handler, and the
 * third is a single-thread executor that runs tasks one after another in submission order. The
 * singleton and each executor are created lazily on first use, each behind a null check repeated
 * inside a lock.
 */
package veldatia.sal.impl.aosp.system.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ThreadPool {
    private static ThreadPool instance = null;

    public static ThreadPool getInstance() {
        if (instance == null) {
            // The null check is repeated inside the class lock, so a thread that waited on the
            // lock reuses the instance created meanwhile.
            synchronized (ThreadPool.class) {
                if (instance == null) {
                    instance = new ThreadPool();
                }
            }
        }

        return instance;
    }

    private ThreadPool() {
    }

    private MainThreadExecutor mMainExecutor;
    private Executor mCachedExecutor;
    private Executor mSingleExecutor;

    /**
     * 默认线程池
     */
    public void run(Runnable command) {
        // The cached pool starts a new thread when none is idle and reuses idle ones, so tasks
        // never wait behind each other.
        cache().execute(command);
    }

    private Executor cache() {
        if (mCachedExecutor == null) {
            synchronized (this) {
                if (mCachedExecutor == null) {
                    mCachedExecutor = Executors.newCachedThreadPool(new MyThreadFactory("CCOS-Cached"));
                }
            }
        }
        return mCachedExecutor;
    }

    /**
     * 主线程
     */
    public void runOnUI(Runnable command) {
        UI().execute(command);
    }

    public void runOnUIDelay(Runnable command, int delay) {
        // delay is in milliseconds and is widened to long for postDelayed.
        UI().executeDelay(command, delay);
    }

    private MainThreadExecutor UI() {
        if (mMainExecutor == null) {
            synchronized (this) {
                if (mMainExecutor == null) {
                    mMainExecutor = new MainThreadExecutor();
                }
            }
        }
        return mMainExecutor;
    }


    /**
     * 在单线程中执行
     */
    public void runOnSingle(Runnable command) {
        single().execute(command);
    }

    private Executor single() {
        if (mSingleExecutor == null) {
            synchronized (this) {
                if (mSingleExecutor == null) {
                    // One worker thread with an unbounded queue, so tasks run strictly in
                    // submission order, which the screenshot path relies on.
                    mSingleExecutor = Executors.newSingleThreadExecutor();
                }
            }
        }
        return mSingleExecutor;
    }


    private static class MyThreadFactory implements ThreadFactory {
        private final String name;
        private int count = 0;

        MyThreadFactory(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            // Threads are numbered from 1 in creation order, so the first is named
            // CCOS-Cached-1-Thread.
            count++;
            Thread thread = new Thread(r, name + "-" + count + "-Thread");
            thread.setPriority(Thread.MAX_PRIORITY);
            return thread;
        }
    }

    private static class MainThreadExecutor implements Executor {
        /**
         * The Handler is bound to the main looper at construction, whichever thread creates it, so
         * posted tasks always run on the main thread.
         */
        private Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            mHandler.post(command);
        }

        void executeDelay(Runnable command, long delay) {
            mHandler.postDelayed(command, delay);
        }
    }
}
