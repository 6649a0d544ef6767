package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Google Play Billing's Purchase: made only by the stand-in BillingClient. */
public final class Purchase {
    private final List<String> products;
    private final int purchaseState;
    private final String purchaseToken;
    private final long purchaseTime;
    private final int quantity;

    /**
     * Lacks the library's UNSPECIFIED_STATE (0); only 1 and 2 are named here.
     */
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }

    Purchase(List<String> products, int purchaseState, String purchaseToken, long purchaseTime,
            int quantity) {
        this.products = products;
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
        this.quantity = quantity;
    }

    public List<String> getProducts() {
        return products;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public int getQuantity() {
        return quantity;
    }
}
