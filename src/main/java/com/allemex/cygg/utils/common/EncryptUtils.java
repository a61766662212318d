/*
 * Signs request parameters by hashing them, in name order, together with the app key from the SDK
 * config.
 */
package com.allemex.cygg.utils.common;

import com.allemex.cygg.CyggSDK;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public final class EncryptUtils {

    private EncryptUtils() {
    }

    /**
     * MD5, in lower-case hex, of "k1=v1&k2=v2&...&key=appKey" over the params sorted by name,
     * null values left out.
     */
    public static String sign(Map<String, Object> params) {
        StringBuilder text = new StringBuilder();
        // TreeMap sorts the keys in natural order and throws on a null key. For example, a=1,
        // c=null and b=2 with app key K give the text a=1&b=2&key=K.
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            if (entry.getValue() != null) {
                text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        text.append("key=").append(CyggSDK.getConfig().getAppKey());
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Formatting a byte with %02x prints its unsigned value in two digits, so the
                // 16-byte digest becomes 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
