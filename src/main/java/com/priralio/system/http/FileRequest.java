package com.priralio.system.http;

import com.priralio.system.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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
    public File handleResponse(InputStream inputStream, int inputStreamLength) {
        if (mFile == null || inputStream == null) {
            return null;
        }
        File parent = mFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        File temp = new File(mFile.getPath() + ".tmp");
        OutputStream out = null;
        try {
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int progress = 0;
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                progress += len;
                publishProgress(progress, inputStreamLength);
            }
            out.close();
            out = null;
            if (mFile.exists()) {
                mFile.delete();
            }
            return temp.renameTo(mFile) ? mFile : null;
        } catch (IOException e) {
            LogUtils.e(TAG, "download failed: " + e);
            temp.delete();
            return null;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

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
