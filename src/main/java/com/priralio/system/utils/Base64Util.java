/*
 * Wraps android.util.Base64 so that encoding yields a single line without line breaks, and
 * decoding reports bad input as null instead of throwing.
 */
package com.priralio.system.utils;

import android.util.Base64;

/**
 * Base64编解码（不换行）。
 */
public class Base64Util {

    private Base64Util() {
    }

    /**
     * null gives "".
     */
    public static String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * null, or text that is not Base64, gives null.
     */
    public static byte[] decode(String str) {
        if (str == null) {
            return null;
        }
        try {
            // DEFAULT also accepts line-wrapped input, so text encoded with line breaks still
            // decodes.
            return Base64.decode(str, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
