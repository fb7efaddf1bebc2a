/*
 * Computes MD5 digests of text and renders each digest as hex characters by splitting every byte
 * into two nibbles.
 */
package com.priralio.system.utils;

import java.security.MessageDigest;

/**
 * MD5摘要
 */
public class MD5Utils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private MD5Utils() {
    }

    /**
     * 32 lower-case hex digits of the MD5 of the UTF-8 bytes; null counts as "".
     */
    public static String MD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((str == null ? "" : str).getBytes("UTF-8"));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // The & 0x0f undoes sign extension: byte 0xff shifts to -1, and masking that gives
                // 15, which is 'f'.
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (Exception e) {
            return "";
        }
    }
}
