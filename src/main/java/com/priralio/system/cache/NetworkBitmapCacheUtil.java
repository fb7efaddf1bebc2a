/*
 * Loads images by URL for ImageViews through three levels: an LRU memory cache sized to an eighth
 * of the heap, the disk cache in DiskCacheSingleInstance, and an HTTP download. A memory hit is
 * shown at once. Otherwise a pool thread checks disk, then downloads, decodes and saves the bytes,
 * and posts back to the main thread. There the bitmap goes into the memory cache and is shown.
 * Futures in mTasks mark loads still awaited, and cancelAllTasks empties the set so later results
 * are dropped.
 */
package com.priralio.system.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.priralio.system.utils.FileUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 网络图片的加载与缓存（照片墙等列表用）：先查内存，再在后台线程查磁盘缓存
 * （DiskCacheSingleInstance），都没有时下载并存入两级缓存。结果在主线程交给 ImageView，
 * 但只在 ImageView 的 tag 仍是该 url 时显示（列表项被复用时不串图）。
 */
public class NetworkBitmapCacheUtil {

    public interface OnImageLoadListener {
        /** @param bitmap 加载失败时为 null */
        void onImageLoad(String url, Bitmap bitmap);
    }

    private static NetworkBitmapCacheUtil sInstance;

    private final LruCache<String, Bitmap> mMemoryCache;
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Set<Future<?>> mTasks = new HashSet<Future<?>>();

    private NetworkBitmapCacheUtil() {
        // An eighth of the maximum heap in bytes: 64 MiB of heap gives an 8 MiB cap, measured with
        // getByteCount.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    /**
     * The instance is created lazily under the class lock, so concurrent first calls share one
     * instance.
     */
    public static synchronized NetworkBitmapCacheUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NetworkBitmapCacheUtil();
        }
        return sInstance;
    }

    public void loadBitmaps(ImageView imageView, String url) {
        loadBitmaps(imageView, url, null);
    }

    public void loadBitmaps(final ImageView imageView, final String url, final OnImageLoadListener listener) {
        // An empty or null URL fails at once with a null bitmap and leaves the view untouched.
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onImageLoad(url, null);
            }
            return;
        }
        Bitmap cached = mMemoryCache.get(url);
        if (cached != null) {
            // A memory hit is shown, and the listener told, before this method returns.
            show(imageView, url, cached, listener);
            return;
        }
        synchronized (mTasks) {
            // Holds the task's own Future so its callback can check for cancellation. The lock
            // around submit and add keeps the callback from checking before the add.
            final Future<?>[] self = new Future<?>[1];
            self[0] = mExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    // Runs on a pool thread, so the disk read, download and decode all happen off
                    // the main thread.
                    final Bitmap bitmap = load(url);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (mTasks) {
                                // A future missing from mTasks means cancelAllTasks ran first. The
                                // result is then neither cached in memory nor shown, though the
                                // disk cache may already hold the bytes.
                                if (!mTasks.remove(self[0])) {
                                    return;
                                }
                            }
                            if (bitmap != null) {
                                // The memory cache is filled on the main thread, whether the
                                // bitmap came from disk or from the network.
                                mMemoryCache.put(url, bitmap);
                            }
                            show(imageView, url, bitmap, listener);
                        }
                    });
                }
            });
            mTasks.add(self[0]);
        }
    }

    /**
     * 取消所有未完成的加载，已取消的不再回调
     */
    public void cancelAllTasks() {
        synchronized (mTasks) {
            for (Iterator<Future<?>> it = mTasks.iterator(); it.hasNext();) {
                // cancel(false) lets a running load finish its download and disk write; only its
                // delivery is suppressed.
                it.next().cancel(false);
                it.remove();
            }
        }
    }

    /**
     * 整理磁盘缓存（削减到上限以内）
     */
    public void fluchCache() {
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // Trims on a pool thread. flush shares the disk cache's lock with get and put, so
                // it never runs in the middle of either one.
                DiskCacheSingleInstance.getInstance().flush();
            }
        });
    }

    private void show(ImageView imageView, String url, Bitmap bitmap, OnImageLoadListener listener) {
        // The tag check skips views reused for another URL. A row that started loading A and was
        // rebound to B keeps B's image when A arrives, but the listener still hears about A. A
        // null bitmap leaves the view as it was.
        if (bitmap != null && imageView != null && url.equals(imageView.getTag())) {
            imageView.setImageBitmap(bitmap);
        }
        if (listener != null) {
            listener.onImageLoad(url, bitmap);
        }
    }

    private Bitmap load(String url) {
        // Checks disk before the network. Downloaded bytes are stored only if they decode, so a
        // response that is not an image is never written to disk.
        DiskCacheSingleInstance diskCache = DiskCacheSingleInstance.getInstance();
        Bitmap bitmap = diskCache.get(url);
        if (bitmap != null) {
            return bitmap;
        }
        byte[] data = download(url);
        if (data == null) {
            return null;
        }
        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap != null) {
            diskCache.put(url, data);
        }
        return bitmap;
    }

    private byte[] download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Waits up to 15 s to connect and up to 30 s for each read.
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(30 * 1000);
            // Any status other than 200 counts as failure and yields null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return FileUtils.readBytes(connection.getInputStream());
        } catch (IOException e) {
            return null;
        } finally {
            // The disconnect in finally runs on every return, including the early one for a
            // non-200 status.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
