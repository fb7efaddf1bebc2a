/*
 * Stand-in for the app's own servers (not the real service): the app's own body codec, Base64 over
 * DES3, through com.priralio.system.utils.AndroidUtils so that both ends use one key.
 */
package com.priralio.system.stub.server;

import com.priralio.system.utils.AndroidUtils;

final class AppCodec {

    private AppCodec() {
    }

    static String encode(String text) {
        return AndroidUtils.encodeString(text);
    }

    /** The decoded text, "" when the text is not in the codec, or null when decoding throws. */
    static String decode(String text) {
        try {
            return AndroidUtils.decodeString(text);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
