/**
 * Stand-in helper for AppLovin MAX's ad classes (no such class in MAX): posts answers to the main
 * looper, checks the network and builds the no-network error.
 */
package com.applovin.mediation.ads;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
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

    /** True when the context given to AppLovinSdk.getInstance sees an active network with internet. */
    static boolean hasNetwork() {
        ConnectivityManager manager =
                AppLovinSdk.stubContext().getSystemService(ConnectivityManager.class);
        if (manager == null) {
            return false;
        }
        Network network = manager.getActiveNetwork();
        if (network == null) {
            return false;
        }
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
        return capabilities != null
                && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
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
