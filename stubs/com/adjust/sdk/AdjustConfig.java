/*
 * Keeps token and environment unchecked, unlike the Adjust SDK's class, which validates both.
 */
package com.adjust.sdk;

import android.content.Context;

/** Stand-in for the Adjust SDK's AdjustConfig: holds what Adjust.initSdk needs. */
public class AdjustConfig {
    final Context context;
    final String appToken;
    final String environment;
    LogLevel logLevel;
    OnAttributionChangedListener attributionChangedListener;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        this.attributionChangedListener = listener;
    }
}
