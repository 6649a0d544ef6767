package com.adjust.sdk;

/** Stand-in for the Adjust SDK's OnGoogleAdIdReadListener: receives the device's advertising id. */
public interface OnGoogleAdIdReadListener {
    void onGoogleAdIdRead(String googleAdId);
}
