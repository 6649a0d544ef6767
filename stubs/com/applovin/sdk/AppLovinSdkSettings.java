/**
 * Stand-in for AppLovin MAX's AppLovinSdkSettings: the setters only keep the values and log them.
 */
package com.applovin.sdk;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AppLovinSdkSettings {
    private static final String TAG = "AppLovinSdk";

    private String userIdentifier;
    private final Map<String, String> extraParameters = new HashMap<>();
    private boolean muted;

    AppLovinSdkSettings() {
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
        Log.i(TAG, "settings setUserIdentifier:" + userIdentifier);
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
        Log.i(TAG, "settings setExtraParameter " + key + "=" + value);
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        Log.i(TAG, "settings setMuted:" + muted);
    }
}
