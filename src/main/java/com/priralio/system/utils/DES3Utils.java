package com.priralio.system.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES（DESede/ECB/PKCS5Padding）加解密，app与服务器之间的报文、H5登录信息都用它。
 * 失败（含传入null）时返回null。
 */
public class DES3Utils {

    private static final String ALGORITHM = "DESede";
    private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

    /**
     * 24字节密钥。The tree does not hold the key of the real servers; this one is shared by the app
     * and the stand-in server, both of which encode through this class.
     */
    private static final byte[] KEY = "bxdd@priralio#2016$des3!".getBytes();

    private DES3Utils() {
    }

    public static byte[] encryptMode(byte[] src) {
        return doFinal(Cipher.ENCRYPT_MODE, src);
    }

    public static byte[] decryptMode(byte[] src) {
        return doFinal(Cipher.DECRYPT_MODE, src);
    }

    private static byte[] doFinal(int mode, byte[] src) {
        if (src == null) {
            return null;
        }
        try {
            SecretKey key = new SecretKeySpec(KEY, ALGORITHM);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, key);
            return cipher.doFinal(src);
        } catch (Exception e) {
            return null;
        }
    }
}
