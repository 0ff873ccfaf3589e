package com.obbetia.weexbase.comm;

import java.util.HashMap;
import java.util.Map;

/** Values kept for the life of the process only, such as the id of the running download. */
public class MemoryCache {
    private static final MemoryCache sInstance = new MemoryCache();
    private final Map<String, Long> mLongs = new HashMap<>();

    public static MemoryCache get() {
        return sInstance;
    }

    public synchronized void set(String key, long value) {
        mLongs.put(key, value);
    }

    /** -1 when nothing was set under key. */
    public synchronized long getLong(String key) {
        Long value = mLongs.get(key);
        return value == null ? -1 : value;
    }
}
