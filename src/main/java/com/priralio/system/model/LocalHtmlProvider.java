/*
 * Serves files under FileUtils.ROOT_STORAGE read-only for content URIs whose path starts with
 * /sdcard/bxdd/, mapping the rest of the path onto that directory. getFile resolves paths
 * canonically and rejects anything outside the root. openFile turns a rejection or a non-regular
 * file into FileNotFoundException, and query, insert, delete and update do nothing.
 */
package com.priralio.system.model;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.priralio.system.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;

/**
 * 本地H5页面：content://com.priralio.bxdd.localhtmlprovider/sdcard/bxdd/... 对应 SD卡上
 * FileUtils.ROOT_STORAGE 下的同一路径（下载的启动包、缓存的保单页面），只读，不出该目录。
 */
public class LocalHtmlProvider extends ContentProvider {

    private static final String PREFIX = "/sdcard/bxdd/";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = getFile(uri);
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    private static File getFile(Uri uri) {
        String path = uri.getPath();
        if (path == null || !path.startsWith(PREFIX)) {
            return null;
        }
        try {
            File root = new File(FileUtils.ROOT_STORAGE).getCanonicalFile();
            // Canonical paths resolve .. and links, so /sdcard/bxdd/x/../../y lands outside the
            // root and is refused. The separator test also stops a sibling like bxdd2 and the root
            // itself.
            File file = new File(root, path.substring(PREFIX.length())).getCanonicalFile();
            return file.getPath().startsWith(root.getPath() + File.separator) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        // Guessed from the extension only, e.g. .html gives text/html; unknown extensions give
        // null.
        return URLConnection.guessContentTypeFromName(uri.getPath());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
