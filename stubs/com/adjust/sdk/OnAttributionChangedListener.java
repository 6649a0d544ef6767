package com.adjust.sdk;

/** Stand-in for the Adjust SDK's OnAttributionChangedListener: told when attribution is known. */
public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
