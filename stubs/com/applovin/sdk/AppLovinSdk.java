/**
 * Stand-in for AppLovin MAX's AppLovinSdk: one instance that remembers the context it was given,
 * keeps its settings and answers initialize on the main looper.
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {
    private static final String TAG = "AppLovinSdk";

    private static AppLovinSdk sInstance;
    private static Context sContext;

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private AppLovinSdk() {
    }

    /** One instance per process; the context of the latest call is the one the ad classes use. */
    public static AppLovinSdk getInstance(Context context) {
        sContext = context;
        if (sInstance == null) {
            sInstance = new AppLovinSdk();
        }
        return sInstance;
    }

    /**
     * Stand-in bridge, not part of MAX: the context given to getInstance, used by the ad classes in
     * com.applovin.mediation.ads (MaxAdView has no Context argument, and loads check the network).
     */
    public static Context stubContext() {
        return sContext;
    }

    public void initialize(AppLovinSdkInitializationConfiguration configuration,
            SdkInitializationListener listener) {
        Log.i(TAG, "initialize sdkKey:" + configuration.sdkKey
                + " mediationProvider:" + configuration.mediationProvider
                + " testDeviceAdvertisingIds:" + configuration.testDeviceAdvertisingIds);
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.i(TAG, "onSdkInitialized");
            listener.onSdkInitialized(new AppLovinSdkConfiguration());
        });
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }
}
