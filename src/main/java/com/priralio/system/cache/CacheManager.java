/*
 * Returns the absolute paths of two private app directories used for WebView storage. getDir
 * creates each one on first use, under the app's data directory with an app_ prefix.
 */
package com.priralio.system.cache;

import android.content.Context;

/**
 * WebView 的缓存目录
 */
public class CacheManager {

    private CacheManager() {
    }

    /** WebView 应用缓存目录（与 FindActivity 的同为 app_netCache） */
    public static String getCachePath(Context context) {
        return context.getDir("netCache", Context.MODE_PRIVATE).getAbsolutePath();
    }

    /** WebView 数据库与定位数据库目录 */
    public static String getCacheDatebasePath(Context context) {
        return context.getDir("netDatabase", Context.MODE_PRIVATE).getAbsolutePath();
    }
}
