/*
 * Downloads a URL to a file path on a shared pool of worker threads. download reports progress,
 * completion and failure as Handler messages, while asyncDownloadTask reports them as
 * DownloadListener calls posted to the main thread. Both go through downloadToFile, which checks
 * the HTTP status and hands the body to saveToFile. saveToFile writes to a .tmp sibling and
 * renames it onto the target only after the whole body is written; FileRequest calls it directly
 * with its own progress callback.
 */
package com.priralio.system.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.priralio.system.control.listener.DownloadCallback;
import com.priralio.system.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 文件下载.download 通过 Handler 消息报告:进度消息的 Bundle 带 totalSize/currentSize,
 * 失败时 obj 为 "100",完成时 obj 为保存路径.asyncDownloadTask 在主线程回调 DownloadListener.
 */
public class MyProtocol {

    private static final String TAG = "BXDD/MyProtocol";
    /** 下载失败时消息 obj 的值 */
    public static final String DOWNLOAD_FAILED = "100";
    private static final int TIMEOUT = 30 * 1000;
    /**
     * Shared by every download, so at most three run at once and the rest wait in the pool's
     * queue.
     */
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3);

    interface Progress {
        void onProgress(long total, long current);
    }

    public static void download(Handler handler, int what, String url, Context context, String path) {
        download(handler, what, url, context, path, true);
    }

    /**
     * @param sendProgress 是否发送进度消息
     */
    public static void download(final Handler handler, final int what, final String url, Context context,
            final String path, final boolean sendProgress) {
        // Messages are sent from the worker thread and handled on the Handler's looper. Progress
        // messages carry only the Bundle and no obj, which tells them apart from the final
        // message, whose obj is either path or DOWNLOAD_FAILED.
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    downloadToFile(url, path, new Progress() {
                        @Override
                        public void onProgress(long total, long current) {
                            if (sendProgress) {
                                Message msg = handler.obtainMessage(what);
                                Bundle bundle = new Bundle();
                                bundle.putLong("totalSize", total);
                                bundle.putLong("currentSize", current);
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                            }
                        }
                    });
                    // Sent only after the file is in place, so it follows the last progress
                    // message.
                    handler.sendMessage(handler.obtainMessage(what, path));
                } catch (IOException e) {
                    LogUtils.e(TAG, "download failed: " + url + " " + e);
                    handler.sendMessage(handler.obtainMessage(what, DOWNLOAD_FAILED));
                }
            }
        });
    }

    public static void asyncDownloadTask(final String url, final String path,
            final DownloadCallback.DownloadListener listener) {
        // Bound to the main looper, so listener calls run on the main thread whichever thread
        // starts the task.
        final Handler main = new Handler(Looper.getMainLooper());
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    downloadToFile(url, path, new Progress() {
                        @Override
                        public void onProgress(final long total, final long current) {
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) listener.onLoading(total, current);
                                }
                            });
                        }
                    });
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onSuccess(path);
                        }
                    });
                } catch (final IOException e) {
                    LogUtils.e(TAG, "download failed: " + url + " " + e);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onFailed(String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        });
    }

    /**
     * 下载到临时文件,写完后改名为 path;最后一次进度在文件就绪后报告
     */
    private static void downloadToFile(String url, String path, final Progress progress) throws IOException {
        if (url == null || path == null) {
            throw new IOException("no url or path");
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            int code = conn.getResponseCode();
            // Any status outside 200-299 is treated as failure, so an error body is not saved as
            // the file.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            // getContentLength gives -1 for an unknown length; percent is then -1 and current <
            // total never holds, so nothing is reported while streaming and only the final call
            // below reports.
            long total = conn.getContentLength();
            long current = saveToFile(conn.getInputStream(), total, new File(path), new Progress() {
                int lastPercent = -1;

                @Override
                public void onProgress(long total, long current) {
                    // Limits reports to one per whole percent. With total 20000 and 8192-byte
                    // chunks, 8192 gives 40% and 16384 gives 81%, and both are reported. The last
                    // chunk reaches 20000, equals total and is held back.
                    int percent = total > 0 ? (int) (current * 100 / total) : -1;
                    if (percent != lastPercent && current < total) {
                        lastPercent = percent;
                        progress.onProgress(total, current);
                    }
                }
            });
            if (current < 0) {
                throw new IOException("cannot write " + path);
            }
            // Reported once after the rename, so a listener seeing current equal to total can open
            // the file; with an unknown length the total reported is the byte count.
            progress.onProgress(total > 0 ? total : current, current);
        } finally {
            conn.disconnect();
        }
    }

    /**
     * 把 in 写到 file 旁的 .tmp 文件,每写一块报告一次进度,写完删去旧的 file 再改名为 file;
     * 关闭 in,返回写入的字节数,改名失败时返回 -1
     */
    static long saveToFile(InputStream in, long total, File file, Progress progress) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The body is written under path + ".tmp", so a partial download never sits at the target
        // name; e.g. a.apk is written as a.apk.tmp.
        File temp = new File(file.getPath() + ".tmp");
        try {
            OutputStream out = new FileOutputStream(temp);
            long current = 0;
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    current += len;
                    progress.onProgress(total, current);
                }
            } finally {
                out.close();
            }
            // An existing target is deleted before the rename so the new body can take its name;
            // the result is -1 if the rename fails.
            if (file.exists()) {
                file.delete();
            }
            return temp.renameTo(file) ? current : -1;
        } finally {
            // Runs on success, failure and exception alike. The input is closed for the caller,
            // and deleting temp does nothing after a successful rename.
            in.close();
            temp.delete();
        }
    }
}
