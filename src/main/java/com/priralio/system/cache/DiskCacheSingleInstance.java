/*
 * Stores raw image bytes as files in a bitmap directory under the app cache dir, each file named
 * by the MD5 of its key, and decodes them on read. Each read updates the file's modification time.
 * flush uses that time as last-use order and deletes the oldest files until the total fits in 20
 * MiB. init, get, put and flush are synchronized on the single instance. Until init sets
 * mCacheDir, get returns null and put and flush do nothing.
 */
package com.priralio.system.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.priralio.system.utils.FileUtils;
import com.priralio.system.utils.MD5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 网络图片的磁盘缓存（应用缓存目录下的 bitmap/，文件名为键的MD5），由应用启动时 init。
 * 超过 MAX_SIZE 的部分在 flush 时按最久未用删除。
 */
public class DiskCacheSingleInstance {

    private static final long MAX_SIZE = 20 * 1024 * 1024;
    private static final DiskCacheSingleInstance INSTANCE = new DiskCacheSingleInstance();

    private File mCacheDir;

    private DiskCacheSingleInstance() {
    }

    public static DiskCacheSingleInstance getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        mCacheDir = new File(context.getCacheDir(), "bitmap");
        mCacheDir.mkdirs();
    }

    /**
     * 读出缓存的图片并记为最近使用；没有缓存或未 init 时返回 null
     */
    synchronized Bitmap get(String key) {
        File file = getFile(key);
        if (file == null || !file.isFile()) {
            return null;
        }
        // The modification time serves as the last-use stamp that flush sorts by.
        file.setLastModified(System.currentTimeMillis());
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * 存下图片的原始数据
     */
    synchronized void put(String key, byte[] data) {
        File file = getFile(key);
        if (file == null) {
            return;
        }
        // When the helper reports failure by returning null, the file is deleted so that no
        // partial entry remains for get.
        if (FileUtils.getFileFromBytes(data, file.getPath()) == null) {
            file.delete();
        }
    }

    /**
     * 把缓存目录削减到 MAX_SIZE 以内，先删最久未用的文件
     */
    synchronized void flush() {
        File[] files = mCacheDir == null ? null : mCacheDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        // Files are sorted oldest first, and the loop deletes from the front while the total is
        // over the cap. Example: three 8 MiB files total 24 MiB; deleting the oldest brings the
        // total to 16 MiB, and the loop stops.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length && total > MAX_SIZE; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private File getFile(String key) {
        return mCacheDir == null ? null : new File(mCacheDir, MD5Utils.MD5(key));
    }
}
