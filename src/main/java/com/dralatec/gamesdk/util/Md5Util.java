/*
 * Hashes a string with MD5 and writes the digest as hex; calculateMD5s is only a second name for
 * MD5.
 */
package com.dralatec.gamesdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Md5Util {

    /**
     * 32 lower-case hex digits of the UTF-8 bytes' MD5 digest.
     */
    public static String MD5(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes positive, so each byte becomes exactly
                // two digits; for example, -1 gives ff.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String calculateMD5s(String data) {
        return MD5(data);
    }
}
