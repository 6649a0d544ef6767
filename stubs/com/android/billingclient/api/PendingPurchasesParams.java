package com.android.billingclient.api;

/** Stand-in for Google Play Billing's PendingPurchasesParams: accepted and otherwise ignored. */
public final class PendingPurchasesParams {
    private PendingPurchasesParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private Builder() {
        }

        /**
         * Keeps nothing, unlike the library's builder, which records the option.
         */
        public Builder enableOneTimeProducts() {
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }
}
