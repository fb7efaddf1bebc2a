/*
 * Defines the app's directory layout under /bxdd on external storage and offers file helpers built
 * on two primitives. readBytes drains and closes a stream; getFileFromBytes creates the parent
 * directories and overwrites the file. Text is read and written as UTF-8 through these two
 * primitives. Most helpers report failure as "", null or false rather than throwing.
 * getRealFilePath turns a picked image Uri into a path, copying the content into the upload
 * directory when the media store gives no existing file.
 */
package com.priralio.system.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具类：存储目录与文件读写
 */
public class FileUtils {

    /** SD卡下的应用根目录 /bxdd，本地H5页面由 localhtmlprovider 按 sdcard/bxdd/... 映射到这里 */
    public static final String ROOT_STORAGE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/bxdd";
    /** 下载根目录 */
    public static final String DOWNLOAD_BASE = ROOT_STORAGE + "/download";
    /** 启动包、推广页等下载数据的目录 */
    public static final String DOWNLOAD_LOCDATA = DOWNLOAD_BASE + "/data";
    /** 安装包目录，以 "/" 结尾，调用方直接拼文件名 */
    public static final String DOWNLOAD_APK = DOWNLOAD_BASE + "/apk/";
    /** 接口返回数据的缓存 */
    public static final String CACHE_BASE = ROOT_STORAGE + "/cache";
    /** 用户账户数据（头像、消息、提示、卡单） */
    public static final String ACCOUNT_DATA = ROOT_STORAGE + "/account";
    /** 保单数据 */
    public static final String POLICY_DATA = ROOT_STORAGE + "/policy";
    /** 城市H5页面包 */
    public static final String LOCAL_HTML_ROOT = ROOT_STORAGE + "/web_html";
    /** 用户保存的图片 */
    public static final String IMGGE_SAVE = ROOT_STORAGE + "/Image/SAVE";
    /** 拍照及待上传的图片，上传结束后整个目录被删除 */
    public static final String UPLOAD_IMAGE_PATH = ROOT_STORAGE + "/Image/upload";

    private FileUtils() {
    }

    /**
     * 读取文件内容，文件不存在或读取失败时返回 ""
     */
    public static String File2String(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        try {
            // The stream is closed inside readBytes, reached through the InputStream overload.
            return File2String(new FileInputStream(file));
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 以UTF-8读取流的全部内容并关闭流，失败时返回 ""
     */
    public static String File2String(InputStream in) {
        if (in == null) {
            return "";
        }
        try {
            // readBytes closes the stream in its finally block, so it is closed even when reading
            // fails.
            return new String(readBytes(in), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 把文本写入 dir/name（覆盖），目录不存在时创建
     */
    public static boolean writeToSDCard(String dir, String name, String text) {
        // Null text writes an empty file rather than failing.
        byte[] bytes = (text == null ? "" : text).getBytes(java.nio.charset.StandardCharsets.UTF_8);
        return getFileFromBytes(bytes, new File(dir, name).getPath()) != null;
    }

    public static boolean delFile(String path) {
        File file = new File(path);
        // Only plain files are deleted; a directory or a missing path returns false.
        return file.isFile() && file.delete();
    }

    /**
     * 删除文件或整个目录（含目录本身）
     */
    public static void deleteAll(String path) {
        deleteAll(new File(path));
    }

    private static void deleteAll(File file) {
        // listFiles returns null for a plain file or an unreadable directory, which ends the
        // recursion; children go first because File.delete fails on a directory that is not empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        // The result is ignored, so whatever could not be deleted is left in place silently.
        file.delete();
    }

    public static boolean isFileExits(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * 拍照图片的新路径（在待上传目录下，按时间命名）
     */
    public static String getImagePath() {
        File folder = new File(UPLOAD_IMAGE_PATH);
        folder.mkdirs();
        // Named by the millisecond, so two calls within the same millisecond return the same path.
        return new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    /**
     * Uri对应的本地文件路径。file 类型直接取路径；content 类型先查媒体库的路径，
     * 查不到时把内容复制到待上传目录并返回副本路径。失败时返回 null。
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri without a scheme is treated as a plain file path.
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath();
        }
        if (!"content".equals(scheme)) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                // The DATA column can be missing, null or point at a file that no longer exists;
                // only an existing file path is returned.
                if (index > -1 && cursor.getString(index) != null && new File(cursor.getString(index)).exists()) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            // A failed query falls through to copying the content instead.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            // The copy always gets a .jpg name in the upload directory, whatever the content is;
            // readBytes closes the stream.
            File file = getFileFromBytes(readBytes(in), getImagePath());
            return file == null ? null : file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 把字节写入文件，失败时返回 null
     */
    public static File getFileFromBytes(byte[] bytes, String path) {
        File file = new File(path);
        // A bare file name has no parent, so there is no directory to create.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(bytes);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(out);
        }
    }

    /**
     * 从文件读取图片；path 不是已有文件时按 assets 下的相对路径读取。读不到时返回 null
     */
    public static Bitmap getBitmapFromFile(Context context, String path) {
        if (path == null) {
            return null;
        }
        // An existing file takes precedence over an asset with the same relative path.
        if (new File(path).isFile()) {
            return BitmapFactory.decodeFile(path);
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(path);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    /** All the bytes of the stream, which is closed. */
    public static byte[] readBytes(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 8 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            // Closing here means the caller's stream is closed on success and on failure alike.
            close(in);
        }
    }

    public static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                // An error while closing is dropped, since the data has already been handled.
                closeable.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }
}
