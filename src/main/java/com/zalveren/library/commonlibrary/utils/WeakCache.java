/*
 * A process-wide key-value store backed by a WeakHashMap. Keys are held weakly, so an entry can
 * vanish once nothing else references its key String, while values are held strongly for as long
 * as the entry exists.
 */
package com.zalveren.library.commonlibrary.utils;

import java.util.WeakHashMap;

public class WeakCache {

    private WeakHashMap<String, Object> cache = new WeakHashMap<>();

    private WeakCache() {
    }

    private static class WeakCacheHolder {
        static WeakCache instance = new WeakCache();
    }

    public static WeakCache getInstance() {
        return WeakCacheHolder.instance;
    }

    public void put(String key, Object obj) {
        cache.put(key, obj);
    }

    public <T> T get(String key) {
        // Returns null when the key is absent or its entry has been dropped; a wrong T throws
        // ClassCastException at the call site.
        return (T) cache.get(key);
    }

    public void remove(String key) {
        cache.remove(key);
    }

    public void clear() {
        cache.clear();
    }

}
