package com.dralatec.gamesdk.util;

/**
 * Standard Base64 without line breaks, on android.util.Base64 so it works below API 26.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
