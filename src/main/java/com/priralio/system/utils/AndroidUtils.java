/*
 * Reads device facts (the app's versionName and a device id that stays stable) and encodes or
 * decodes the text exchanged with the server. encodeString encrypts UTF-8 bytes with DES3Utils and
 * then Base64-encodes them; decodeString undoes the two steps in reverse order. Every failure
 * along either path gives "" rather than an exception or null, so callers cannot tell an empty
 * message from a broken one.
 */
package com.priralio.system.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.UUID;

/**
 * 设备信息，以及app与服务器之间报文的编解码：Base64(3DES(UTF-8文本))。
 */
public class AndroidUtils {

    /**
     * Used both ways, so decodeString reads back exactly the bytes that encodeString wrote.
     */
    private static final String CHARSET = "UTF-8";
    private static final String PREFS_DEVICE = "device_info";
    private static final String KEY_DEVICE_ID = "device_id";

    private AndroidUtils() {
    }

    /**
     * versionName of the app, "" when unknown.
     */
    public static String getVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the manifest sets none; that case also maps to "".
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * ANDROID_ID; a device that has none gets a random id, kept so it stays the same.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        // Reached only when ANDROID_ID is null or empty; the fallback id lives in the private
        // "device_info" preferences.
        SharedPreferences sp = context.getSharedPreferences(PREFS_DEVICE, Context.MODE_PRIVATE);
        id = sp.getString(KEY_DEVICE_ID, "");
        if (TextUtils.isEmpty(id)) {
            // A random UUID without its four dashes, 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            // commit writes synchronously, so a second call reads this same id back instead of
            // making a new one.
            sp.edit().putString(KEY_DEVICE_ID, id).commit();
        }
        return id;
    }

    public static String encodeString(JSONObject json) {
        // A null object reaches the String overload as null and so gives "".
        return encodeString(json == null ? null : json.toString());
    }

    /**
     * null gives "".
     */
    public static String encodeString(String str) {
        if (str == null) {
            return "";
        }
        try {
            // If encryption fails, DES3Utils returns null, Base64Util.encode turns that null into
            // "", and the result is "".
            return Base64Util.encode(DES3Utils.encryptMode(str.getBytes(CHARSET)));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reverses encodeString. Empty input, or text that does not decode, gives "".
     */
    public static String decodeString(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // trim drops whitespace around the text; bad Base64 gives null, decryptMode turns null
        // input into null, and a wrong key or bad padding also gives null, so the check below
        // catches all three.
        byte[] bytes = DES3Utils.decryptMode(Base64Util.decode(str.trim()));
        if (bytes == null) {
            return "";
        }
        try {
            return new String(bytes, CHARSET);
        } catch (Exception e) {
            return "";
        }
    }
}
