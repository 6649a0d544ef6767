package com.android.billingclient.api;

/** Stand-in for Google Play Billing's ConsumeResponseListener: told how a consume ended. */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
