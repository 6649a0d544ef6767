package com.dralatec.gamesdk.util;

import android.util.Log;

public class LogUtil {
    /**
     * Public and mutable. When false, all three methods drop messages, and every level logs under
     * the tag ELVAVIA.
     */
    public static boolean isLogDebug = true;

    public static void i(String msg) {
        if (isLogDebug) {
            Log.i("ELVAVIA", msg);
        }
    }

    public static void d(String msg) {
        if (isLogDebug) {
            Log.d("ELVAVIA", msg);
        }
    }

    public static void e(String msg) {
        if (isLogDebug) {
            Log.e("ELVAVIA", msg);
        }
    }
}
