/*
 * Encrypts a UTF-8 string with DES and returns the cipher bytes as Base64 text, or logs any
 * failure and returns null.
 */
package com.velnetor.rylib.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密（密钥取前8个字节），结果为Base64文本
 */
public class DesUtil {

    public static String encrypt(String data, String key) {
        try {
            // DESKeySpec uses the key's first eight UTF-8 bytes, and a shorter key throws, which
            // ends in the null return.
            DESKeySpec spec = new DESKeySpec(key.getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(spec));
            // PKCS5 padding rounds up to whole 8-byte blocks: 5 input bytes give 8 cipher bytes
            // (12 Base64 characters), and 8 input bytes give 16 (24 characters).
            return Base64.encode(cipher.doFinal(data.getBytes("UTF-8")));
        } catch (Exception e) {
            LogUtil.e("DesUtil", e);
            return null;
        }
    }
}
