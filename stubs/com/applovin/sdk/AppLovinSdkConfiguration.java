/**
 * Stand-in for AppLovin MAX's AppLovinSdkConfiguration: the empty object handed to
 * onSdkInitialized.
 */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    AppLovinSdkConfiguration() {
    }
}
