/*
 * Process-wide singleton that caches parsed JSON objects by string key in an LruCache and
 * remembers each key it is given, so clearAll can evict them.
 */
package com.priralio.system.data;

import android.support.v4.util.LruCache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 数据的内存缓存,取不到时再从文件读取
 */
public class LruCacheData {

    private LruCache<String, JSONObject> mMemoryCache;

    // Use 8th of the available memory for this memory cache.
    private final int MAXMEMONRY = (int) (Runtime.getRuntime().maxMemory() / 1024);
    /**
     * Records every key ever set, each once, so clearAll can drop them all.
     */
    private List<String> keys;

    private LruCacheData() {

        if (mMemoryCache == null) {
            mMemoryCache = new LruCache<>(MAXMEMONRY / 8);
        }
    }

    private static volatile LruCacheData mCache;

    /**
     * Double-checked locking; the volatile field makes the built instance visible to other
     * threads.
     */
    public static LruCacheData getInstance() {
        if (mCache == null) {
            synchronized (LruCacheData.class) {
                if (mCache == null) {
                    mCache = new LruCacheData();
                }
            }
        }
        return mCache;
    }

    public JSONObject get(String key) {
        return mMemoryCache.get(key);
    }

    public void set(String key, JSONObject array) {
        if (keys == null) {
            keys = new ArrayList<>();
        }
        if (!keys.contains(key)) {
            keys.add(key);
        }
        mMemoryCache.put(key, array);
    }

    public void clear(String key) {
        mMemoryCache.remove(key);
    }

    /**
     * Evicts the entries but keeps the key list, which later sets reuse.
     */
    public void clearAll() {
        if (keys != null)
            for (int i = 0; i < keys.size(); i++) {
                clear(keys.get(i));
            }
    }
}
