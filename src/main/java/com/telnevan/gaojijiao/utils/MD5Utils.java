/*
 * Hex MD5 of a string; ACache uses it to name its files.
 */
package com.telnevan.gaojijiao.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    /**
     * The MD5 of the UTF-8 text as 32 lower-case hex digits.
     */
    public static String encodeMD5String(String str) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8))) {
                // The mask turns a signed byte into 0 to 255, so -1 prints as "ff" and 10 as "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must support MD5, so this exception is not expected in practice.
            throw new IllegalStateException(e);
        }
    }
}
