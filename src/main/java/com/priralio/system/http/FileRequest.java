/*
 * Downloads a URL with a GET request into the file chosen by setFile and delivers that File, or
 * null when saving fails. Byte progress goes to the listener on the main thread. If the target
 * already exists and overwrite is off, execute skips the network and delivers the existing file.
 * setFile must be called before execute, or handleResponse returns null.
 */
package com.priralio.system.http;

import com.priralio.system.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 把地址的内容下载到 setFile 指定的文件,进度在主线程交给 OnProgressUpdateListener,
 * 成功时把该 File 交给 OnRequestSuccessedListener.不覆盖时已有的文件直接作为结果.
 */
public class FileRequest extends BaseRequest<File> {

    private static final String TAG = "BXDD/FileRequest";

    private File mFile;
    private boolean mOverwrite;
    private OnProgressUpdateListener mProgressListener;

    public interface OnProgressUpdateListener {
        void onProgressUpdate(int progress, int totalSize);
    }

    public FileRequest(String requestUrl) {
        super(requestUrl, null, TYPE_GET, false);
    }

    public void setFile(String dir, String name) {
        setFile(dir, name, false);
    }

    public void setFile(String dir, String name, boolean overwrite) {
        mFile = new File(dir, name);
        mOverwrite = overwrite;
    }

    public void setOnProgressUpdateListener(OnProgressUpdateListener listener) {
        mProgressListener = listener;
    }

    @Override
    public void execute() {
        if (mFile != null && mFile.exists() && !mOverwrite) {
            final File file = mFile;
            postToMain(new Runnable() {
                @Override
                public void run() {
                    deliver(file);
                }
            });
            return;
        }
        super.execute();
    }

    @Override
    public File handleResponse(InputStream inputStream, final int inputStreamLength) {
        if (mFile == null || inputStream == null) {
            return null;
        }
        try {
            // saveToFile returns the byte count, or -1 when the temp file cannot be renamed onto
            // mFile, so a non-negative count means mFile holds the whole body; an IOException also
            // yields null.
            return MyProtocol.saveToFile(inputStream, inputStreamLength, mFile, new MyProtocol.Progress() {
                @Override
                public void onProgress(long total, long current) {
                    // One update per chunk read (up to 8192 bytes), not throttled; the running
                    // count is cast to int and the stream length is passed through unchanged.
                    publishProgress((int) current, inputStreamLength);
                }
            }) >= 0 ? mFile : null;
        } catch (IOException e) {
            LogUtils.e(TAG, "download failed: " + e);
            return null;
        }
    }

    /**
     * Runs on the reading thread; only the listener call is posted, and nothing is posted when no
     * listener is set.
     */
    private void publishProgress(final int progress, final int totalSize) {
        if (mProgressListener != null) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    mProgressListener.onProgressUpdate(progress, totalSize);
                }
            });
        }
    }

    @Override
    protected String parseRequestParams() {
        return "";
    }
}
