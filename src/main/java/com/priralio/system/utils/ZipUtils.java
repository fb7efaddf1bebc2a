/*
 * Extracts zip archives to disk and reports the outcome through a callback. upZipFile runs unzip
 * on the calling thread, then calls onSuccess with the target directory or calls onFailed. unzip
 * streams each entry through write, creating directories as it goes, and stops at the first entry
 * whose path resolves outside the target directory. The outcome is a single boolean, so the
 * listener cannot tell which case failed.
 */
package com.priralio.system.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压下载的数据包与H5页面包
 */
public class ZipUtils {

    public interface OnZipListener {
        /** @param path 解压到的目录 */
        void onSuccess(String path);

        void onFailed();
    }

    private ZipUtils() {
    }

    /**
     * 把 zipFile 解压到 targetDir（同名文件被覆盖），在调用线程上执行，结束后回调 listener（可为 null）。
     * 文件不存在、不是zip、读写出错或条目路径跳出 targetDir 时回调 onFailed。
     */
    public static void upZipFile(String zipFile, String targetDir, OnZipListener listener) {
        boolean success = unzip(zipFile, targetDir);
        if (listener != null) {
            if (success) {
                listener.onSuccess(targetDir);
            } else {
                listener.onFailed();
            }
        }
    }

    private static boolean unzip(String zipFile, String targetDir) {
        File zip = new File(zipFile);
        if (!zip.isFile()) {
            return false;
        }
        ZipInputStream in = null;
        try {
            File target = new File(targetDir);
            // The trailing separator stops a sibling such as /data/pack2 from passing the prefix
            // test for /data/pack.
            String root = target.getCanonicalPath() + File.separator;
            in = new ZipInputStream(new FileInputStream(zip));
            boolean hasEntry = false;
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                hasEntry = true;
                File out = new File(target, entry.getName());
                // Canonical paths resolve ".." and links, so an entry named ../x is caught here.
                // Entries extracted before it stay on disk.
                if (!out.getCanonicalPath().startsWith(root)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    // An archive may list a file without a directory entry for its folder, so the
                    // parent folders are created here.
                    out.getParentFile().mkdirs();
                    write(in, out);
                }
                in.closeEntry();
            }
            // An archive that yields no entries counts as a failure.
            return hasEntry;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            FileUtils.close(in);
        }
    }

    /**
     * Reads until the current entry ends, because ZipInputStream returns -1 at the end of each
     * entry rather than the end of the archive. The zip stream stays open so the next entry can be
     * read.
     */
    private static void write(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            out.close();
        }
    }
}
