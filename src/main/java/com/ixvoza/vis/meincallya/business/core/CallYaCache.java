/*
 * Process-wide LRU cache shared by all services. initializeCache must run before the first
 * getInstance, because the size is read only when the single instance is built. With the default
 * size of zero, the support LruCache constructor throws.
 */
package com.ixvoza.vis.meincallya.business.core;

import android.support.v4.util.LruCache;

import com.ixvoza.mcare.architecture.MCareCache;

public class CallYaCache<K, V> implements MCareCache<K, V> {

    private static CallYaCache callYaCache;
    private static int maxSize;
    private LruCache<K, V> lruCache;

    private CallYaCache() {
        lruCache = new LruCache<K, V>(maxSize);
    }

    @Override
    public V getEntry(K key) {
        // A hit also marks the entry as recently used.
        return lruCache.get(key);
    }

    @Override
    public void putEntry(K key, V value) {
        if (key != null && value != null) {
            lruCache.put(key, value);
        }
    }

    @Override
    public V removeEntry(K key) {
        return lruCache.remove(key);
    }

    @Override
    public boolean containsEntry(K key) {
        // Uses get, so a membership check also refreshes the entry's recency.
        return lruCache.get(key) != null;
    }

    @Override
    public void clearCache() {
        lruCache.evictAll();
    }

    public static void initializeCache(int cacheSize) {
        maxSize = cacheSize;
    }

    public static CallYaCache getInstance() {
        if (callYaCache == null) {
            callYaCache = new CallYaCache();
        }
        return callYaCache;
    }
}
