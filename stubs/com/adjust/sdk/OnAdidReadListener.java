package com.adjust.sdk;

/** Stand-in for the Adjust SDK's OnAdidReadListener: receives the install's adid. */
public interface OnAdidReadListener {
    void onAdidRead(String adid);
}
