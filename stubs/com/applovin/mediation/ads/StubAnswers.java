/**
 * Stand-in helper for AppLovin MAX's ad classes (no such class in MAX): posts answers to the main
 * looper, checks the network and builds the no-network error.
 */
package com.applovin.mediation.ads;

import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

final class StubAnswers {
    static final String TAG = "AppLovinSdk";

    private StubAnswers() {
    }

    static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    static void log(String message) {
        Log.i(TAG, message);
    }

    /** True when the context given to AppLovinSdk.getInstance sees an active network. */
    static boolean hasNetwork() {
        ConnectivityManager manager =
                AppLovinSdk.stubContext().getSystemService(ConnectivityManager.class);
        return manager != null && manager.getActiveNetwork() != null;
    }

    static MaxError noNetworkError() {
        return new MaxError() {
            @Override
            public int getCode() {
                return -1009;
            }

            @Override
            public String getMessage() {
                return "No network";
            }
        };
    }
}
