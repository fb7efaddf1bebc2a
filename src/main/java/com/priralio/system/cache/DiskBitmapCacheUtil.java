/*
 * Loads bitmaps from the app's assets by relative path and keeps decoded ones in an LRU memory
 * cache capped at 4 MiB of pixel bytes. loadBitmaps returns a cache hit at once; otherwise it
 * reads on one of two pool threads and posts the result to the main thread. loadBitmapSync reads
 * on the caller's thread instead. Pending background reads are tracked in mTasks, and a read's
 * callback runs only if its future is still there, so cancelAllTasks silences every read not yet
 * delivered.
 */
package com.priralio.system.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.priralio.system.utils.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 随包图片（assets 下的公司图标 localIcons/&lt;拼音&gt;.png 与标签图标 label/label_&lt;拼音&gt;.png）
 * 的加载，带内存缓存。找不到的图片回调 null，调用方据此显示默认图。
 */
public class DiskBitmapCacheUtil {

    public interface OnLoadListener {
        /**
         * @param path   assets 下的相对路径
         * @param bitmap 找不到或解码失败时为 null
         */
        void onLoadListener(String path, Bitmap bitmap);
    }

    private static final DiskBitmapCacheUtil INSTANCE = new DiskBitmapCacheUtil();

    private final LruCache<String, Bitmap> mMemoryCache;
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Set<Future<?>> mTasks = new HashSet<Future<?>>();

    private DiskBitmapCacheUtil() {
        // Size counts bitmap bytes. A 100×100 ARGB_8888 icon is 40,000 bytes, so about a hundred
        // such icons fit before the least recently used are dropped.
        mMemoryCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    public static DiskBitmapCacheUtil getInstance() {
        return INSTANCE;
    }

    /**
     * 在后台线程读取，结果在主线程回调；已在内存中的立即回调
     */
    public void loadBitmaps(final Context context, final String path, final OnLoadListener listener) {
        // A hit is delivered on the caller's thread, before this method returns.
        Bitmap cached = mMemoryCache.get(path);
        if (cached != null) {
            listener.onLoadListener(path, cached);
            return;
        }
        // The background task keeps the application context, not the caller's context.
        final Context appContext = context.getApplicationContext();
        // Submit and add happen under one lock, so the main-thread callback, which takes the same
        // lock, cannot look for the future before it is in mTasks.
        synchronized (mTasks) {
            // A one-element array lets the task refer to its own Future, which does not exist yet
            // when the Runnable is created.
            final Future<?>[] self = new Future<?>[1];
            self[0] = mExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = read(appContext, path);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (mTasks) {
                                // A missing future means cancelAllTasks ran in between, so the
                                // result is dropped.
                                if (!mTasks.remove(self[0])) {
                                    return;
                                }
                            }
                            listener.onLoadListener(path, bitmap);
                        }
                    });
                }
            });
            mTasks.add(self[0]);
        }
    }

    /**
     * 在调用线程上读取并回调
     */
    public void loadBitmapSync(Context context, String path, OnLoadListener listener) {
        Bitmap bitmap = mMemoryCache.get(path);
        if (bitmap == null) {
            bitmap = read(context, path);
        }
        listener.onLoadListener(path, bitmap);
    }

    /**
     * 取消未完成的后台读取，已取消的不再回调
     */
    public void cancelAllTasks() {
        synchronized (mTasks) {
            for (Iterator<Future<?>> it = mTasks.iterator(); it.hasNext();) {
                // cancel(false) does not interrupt a read that is already running. That read still
                // finishes and caches its bitmap, but its callback finds its future gone and
                // returns.
                it.next().cancel(false);
                it.remove();
            }
        }
    }

    private Bitmap read(Context context, String path) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = context.getAssets().open(path);
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // not shipped with the app
        } finally {
            FileUtils.close(in);
        }
        // Only decoded bitmaps are cached. A missing or undecodable asset is read again on every
        // request and reported as null.
        if (bitmap != null) {
            mMemoryCache.put(path, bitmap);
        }
        return bitmap;
    }
}
