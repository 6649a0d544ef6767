package com.android.billingclient.api;

/** Stand-in for Google Play Billing's ProductDetailsResponseListener: told the result of a query. */
public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult result);
}
