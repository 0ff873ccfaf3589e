/*
 * Serves service-address lookups from a cache filled by querying a content provider for one JSON
 * string, and refilled when the provider reports a change. The constructor registers a
 * ContentObserver on a main-thread handler and does a first load. Each load builds a new
 * ServerConfigData and swaps it into the volatile cachedData, so a reader sees either the old map
 * or the new one. Synchronous lookups block in waitDataLoaded until the cache holds data or the
 * provider is missing. Asynchronous lookups answer at once from a filled cache; otherwise they
 * queue the callback by name for one lazily started loader thread, which waits and then answers
 * every queued callback. Change listeners run on the main thread after each reload.
 */
package com.selsarix.server.verification.api.core.impl;

import android.app.Application;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.selsarix.server.verification.api.core.ServerVerificationApiCallback;
import com.selsarix.server.verification.api.core.ServerVerificationApiChangeCallback;
import com.selsarix.server.verification.api.core.ServerVerificationApiInterface;
import com.selsarix.server.verification.api.data.ServerConfigData;
import com.selsarix.server.verification.api.data.ServerConfigDefine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

public class ServerVerificationApiProviderImpl implements ServerVerificationApiInterface {

    private final String TAG = "ServerVerificationApi";

    /**
     * Replaced as a whole by loadConfigData and not mutated by this class after assignment.
     * Volatile makes each replacement visible to the main, loader and calling threads.
     */
    private volatile ServerConfigData cachedData = new ServerConfigData();
    private Context mContext;
    private ContentResolver mResolver;
    private ContentObserver mObserver;
    private HandlerThread thread;
    private Handler ioHandler;
    /**
     * Pending async requests keyed by service name. It is a plain HashMap, so every access goes
     * through lock.
     */
    private Map<String, List<ServerVerificationApiCallback>> callbackMap = new HashMap<>();
    private ReentrantLock lock = new ReentrantLock();
    private Handler mHandler;
    /**
     * A Vector, so single add and remove calls are synchronized; the main handler iterates over a
     * copy of it.
     */
    private List<ServerVerificationApiChangeCallback> callbackSet = new Vector<>();
    private volatile boolean bWait = true;

    public ServerVerificationApiProviderImpl(Context context) {
        // Main-thread handler. It also delivers mObserver callbacks, so onChange and its reload
        // run on the main thread. Message 1 reloads the cache; message 2 tells the change
        // callbacks.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Log.d(TAG, "handleMessage, what=" + msg.what + ", msg=" + msg.obj);
                if (msg.what == 1) {
                    loadConfigData();
                } else if (msg.what == 2) {
                    // Iterates over a copy so that a listener adding or removing listeners during
                    // its call cannot disturb this loop.
                    for (ServerVerificationApiChangeCallback cb : new ArrayList<>(callbackSet)) {
                        cb.onServerConfigChanged();
                    }
                }
                super.handleMessage(msg);
            }
        };
        mObserver = new ContentObserver(mHandler) {

            @Override
            public boolean deliverSelfNotifications() {
                return super.deliverSelfNotifications();
            }

            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
            }

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                Log.d(TAG, "onChange, selfChange=" + selfChange + ", uri=" + uri);
                super.onChange(selfChange, uri);
                // 重新加载配置表
                loadConfigData();
                // Posted rather than called directly, so listeners run after this onChange
                // returns, when the new cache is already in place.
                mHandler.obtainMessage(2).sendToTarget();
            }
        };

        // 加载contentprovider
        if (context instanceof Application)
            mContext = context;
        else {
            // Keeps the application context when there is one, because the singleton holding this
            // object lives as long as the process. The given context is the fallback when none is
            // returned.
            mContext = context.getApplicationContext();
            if (mContext == null)
                mContext = context;
        }
        mResolver = mContext.getContentResolver();
        try {
            // With false, changes to URIs beneath ADDRESS_URI send no notification. If a
            // SecurityException is caught here, no change notifications arrive, so once the cache
            // is filled it is not reloaded.
            mResolver.registerContentObserver(ServerConfigDefine.ADDRESS_URI, false, mObserver);
        } catch (SecurityException se) {
            Log.d(TAG, "registerContentObserver SecurityException : " + se.toString());
            se.printStackTrace();
        }
        // The first load runs on the constructing thread, which waits for the provider query.
        loadConfigData();
    }

    private boolean loadConfigData() {

        // Built in a fresh object that replaces the cache at the end, so on any failure below the
        // cache becomes empty and callers get no data rather than stale data.
        ServerConfigData data = new ServerConfigData();
        ContentProviderClient provider = null;

        try {
            // With an unstable client, a crash of the provider's process does not kill this
            // process. The client must still be released, which the outer finally does.
            provider = mResolver.acquireUnstableContentProviderClient(ServerConfigDefine.ADDRESS_URI);
            if (provider == null) {
                Log.d(TAG, "contentprovider is null, uri=" + ServerConfigDefine.ADDRESS_URI);
                return false;
            }
            // Projection, selection and sort are all null, so the whole table is queried; only the
            // first row is read below.
            Cursor cursor = provider.query(ServerConfigDefine.ADDRESS_URI,
                    null, null, null, null);
            if (cursor == null) {
                Log.d(TAG, "cursor is null");
                return false;
            }
            int index = -1;
            String address = null;
            try {
                // The configuration is one JSON string in column INDEX_NAME of the first row. An
                // empty cursor or a missing column leaves address null; parse then gets null and
                // the load still returns true.
                if (cursor.moveToFirst() == true
                        && (index = cursor.getColumnIndex(ServerConfigDefine.INDEX_NAME)) >= 0) {

                    address = cursor.getString(index);
                }
            } finally {
                // Closed even if getString throws.
                cursor.close();
            }

            data.parse(address);
        } catch (SQLiteException e) {
            Log.w(TAG, "loadConfigData error=" + e.toString());
            return false;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            cachedData = data;
            if (provider != null) {
                provider.release();
            }
        }
        return true;
    }

    @Override
    public List<String> getServerNameList(String serverName) {
        // A null or empty name returns null before the thread check, so this case is allowed even
        // on the main thread.
        if (TextUtils.isEmpty(serverName)) {
            return null;
        }
        // Rejected on the main thread because waitDataLoaded can sleep and query the provider
        // repeatedly.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("getServerNameList method cannot be called in main thread" +
                    ",you can use getServerNameListAsync method instead.");
        }
        waitDataLoaded();
        // Null when the name has no entry or the load failed.
        return cachedData.getAddress(serverName);
    }

    @Override
    public void getServerNameListAsync(String serverName, ServerVerificationApiCallback callback) {
        // If the cache is filled, the callback runs right away on the caller's thread; otherwise
        // it runs later on the loader thread.
        if (!cachedData.isEmpty()) {
            callback.onServerConfigLoaded(cachedData.getAddress(serverName));
            return;
        }
        startAsyncThread(serverName, callback);
    }

    @Override
    public Map<String, List<String>> getAllConfig() {
        waitDataLoaded();
        // Returns the cached map itself, not a copy; a reload swaps in a new map instead.
        return cachedData.address;
    }

    @Override
    public void addChangeCallback(ServerVerificationApiChangeCallback callback) {
        // Null listeners and ones already registered (compared by equals) are ignored, so each
        // listener is notified once per change.
        if (callback != null && !callbackSet.contains(callback)) {
            callbackSet.add(callback);
        }
    }

    @Override
    public void removeChangeCallback(ServerVerificationApiChangeCallback callback) {
        if (callback != null) {
            callbackSet.remove(callback);
        }
    }

    /**
     * Polls the provider until the cache holds data. Example: if the provider has data, the first
     * pass loads it and sleeps 50 ms once, and then the loop exits. With no provider, one failed
     * load ends the wait and the cache stays empty. A load that succeeds but stores nothing
     * repeats every 50 ms until data appears or the thread is interrupted.
     */
    private void waitDataLoaded() {
        if (!cachedData.isEmpty()) {
            return;
        }
        while (cachedData.isEmpty()) {
            if (loadConfigData()) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Restores the interrupt flag that sleep cleared, so the caller can still see
                    // it.
                    Thread.currentThread().interrupt();
                    break;
                }
            } else {
                Log.w(TAG, "provider not exist, no need wait.");
                break;
            }
        }
    }

    private void startAsyncThread(String serverName, ServerVerificationApiCallback callback) {

        // Synchronized so that concurrent first async calls start only one loader thread.
        synchronized (this) {
            if (thread == null) {
                newWaitThread();
            }
        }
        // 登记回调，数据加载完成后统一通知
        addCallback(serverName, callback);

        // The callback is registered before the message is sent, so the pass this message triggers
        // finds it. Removing any pending message first merges a burst of requests into one pass,
        // which answers every queued name.
        ioHandler.removeMessages(1);
        ioHandler.sendEmptyMessage(1);
    }

    private void addCallback(String serverName, ServerVerificationApiCallback callback) {
        lock.lock();
        try {
            // The first request for a name creates its list and later ones append to it, so
            // several callbacks for one name are all answered.
            if (callbackMap.get(serverName) == null) {
                List<ServerVerificationApiCallback> list = new Vector<>();
                list.add(callback);
                callbackMap.put(serverName, list);
            } else {
                callbackMap.get(serverName).add(callback);
            }
        } finally {
            lock.unlock();
        }
    }

    private void newWaitThread() {
        thread = new HandlerThread("load-server-config-thread");
        thread.start();
        // Runs on the loader thread, so the sleeping in waitDataLoaded does not block the main
        // thread.
        ioHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {

                if (msg.what == 1) {
                    // Waits for data or a missing provider; callbacks then get null for names
                    // absent from the cache.
                    waitDataLoaded();
                    lock.lock();
                    try {
                        // The lock is held while callbacks run, so addCallback cannot change the
                        // map mid-iteration. Clearing afterwards means each queued callback is
                        // answered once.
                        for (String key : callbackMap.keySet()) {
                            List<ServerVerificationApiCallback> list = callbackMap.get(key);
                            for (ServerVerificationApiCallback cb : list) {
                                cb.onServerConfigLoaded(cachedData.getAddress(key));
                            }
                        }
                        callbackMap.clear();
                    } finally {
                        lock.unlock();
                    }
                } else if (msg.what == 2) {
                    for (ServerVerificationApiChangeCallback cb : callbackSet) {
                        cb.onServerConfigChanged();
                    }
                }
            }
        };
    }
}
