package fxifj.guj.d;

import android.content.Context;

/**
 * Stand-in for the app's hidden loader called in GameSplashActivity.onCreate. It returns at once
 * and does nothing.
 */
public class e {
    public static void a(Context context) {
    }
}
