package com.ys.soul;

import android.content.Context;

/**
 * Stand-in for the app's hidden loader MyApp starts before the SDK. It returns at once and does
 * nothing.
 */
public class Soul {
    public static void litBonfire(Context context, boolean start) {
    }
}
