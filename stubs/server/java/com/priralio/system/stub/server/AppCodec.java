/*
 * Stand-in for the app's own servers (not the real service): the app's own body codec, Base64 over
 * DES3, reached through com.priralio.system.utils.AndroidUtils so that both ends use one key. When
 * that class is not on the class path the bodies stay plain JSON.
 */
package com.priralio.system.stub.server;

import java.lang.reflect.Method;

final class AppCodec {

    private static final String UTILS = "com.priralio.system.utils.AndroidUtils";

    private AppCodec() {
    }

    static String encode(String text) {
        String result = call("encodeString", text);
        return result == null ? text : result;
    }

    /** The decoded text, or null when the text is not in the codec. */
    static String decode(String text) {
        return call("decodeString", text);
    }

    private static String call(String name, String text) {
        try {
            Class<?> utils = Class.forName(UTILS, true, AppCodec.class.getClassLoader());
            Method method = utils.getMethod(name, String.class);
            Object result = method.invoke(null, text);
            return result == null ? null : result.toString();
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return null;
        }
    }
}
