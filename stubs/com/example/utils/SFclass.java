package com.example.utils;

import android.content.Context;

/**
 * Stand-in for the app's hidden loader called first in GameSplashActivity.onCreate. Its work is
 * hidden from a reader, so this returns at once, decodes nothing and reads no file.
 */
public class SFclass {
    public static void init(Context context, String fileName, int mode) {
    }
}
