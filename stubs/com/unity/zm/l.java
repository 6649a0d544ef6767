package com.unity.zm;

import android.content.Context;

/**
 * Stand-in for the app's hidden loader called in GameSplashActivity.onCreate. It returns at once
 * and does nothing.
 */
public class l {
    public static void r(Context context) {
    }
}
