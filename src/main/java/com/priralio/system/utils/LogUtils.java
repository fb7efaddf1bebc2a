/*
 * Wraps android.util.Log so that verbose, debug and info messages go out only in debug builds,
 * while errors always go out.
 */
package com.priralio.system.utils;

import android.util.Log;

import com.priralio.system.BuildConfig;

/**
 * 日志输出：v/d/i 只在 debug 包中打印，e 总是打印
 */
public class LogUtils {

    /**
     * BuildConfig.DEBUG is a compile-time constant, so release builds never enter these branches.
     */
    private static final boolean ENABLED = BuildConfig.DEBUG;

    private LogUtils() {
    }

    public static void v(String tag, String msg) {
        if (ENABLED) {
            // String.valueOf turns a null message into the text "null".
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (ENABLED) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (ENABLED) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
