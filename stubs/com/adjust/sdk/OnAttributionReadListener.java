package com.adjust.sdk;

/** Stand-in for the Adjust SDK's OnAttributionReadListener: answers Adjust.getAttribution. */
public interface OnAttributionReadListener {
    void onAttributionRead(AdjustAttribution attribution);
}
