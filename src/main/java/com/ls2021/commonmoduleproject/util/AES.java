/*
 * Encrypts a string with AES in ECB mode with PKCS5 padding and returns the bytes as Base64
 * without line breaks.
 */
package com.ls2021.commonmoduleproject.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES {
    /** AES/ECB/PKCS5Padding 加密后 Base64 */
    public static String encryptToBase64(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's UTF-8 bytes are used as the raw key, so they must be 16, 24 or 32 bytes
            // long. Any failure, including a wrong length, returns null rather than throwing.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
