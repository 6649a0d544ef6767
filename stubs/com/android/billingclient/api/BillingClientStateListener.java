package com.android.billingclient.api;

/** Stand-in for Google Play Billing's BillingClientStateListener: told when a connection is set up. */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
