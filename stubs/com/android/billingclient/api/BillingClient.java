/*
 * Google Play Billing reaches the Play Store. This stub does not: it always connects, knows only
 * test products, and cancels purchases unless a test allows one.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for Google Play Billing's BillingClient: connects at once, sells only products a test
 * has added, and answers every purchase flow as cancelled unless a test has let the next one
 * through.
 */
public final class BillingClient {
    private static final String TAG = "BillingClient";

    private static final Map<String, ProductDetails> sTestCatalogue = new LinkedHashMap<>();
    private static final Set<String> sIssuedTokens = new HashSet<>();
    private static boolean sNextPurchaseSucceeds;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    public static final class ProductType {
        public static final String INAPP = "inapp";

        private ProductType() {
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class FeatureType {
        public static final String PRODUCT_DETAILS = "fff";

        private FeatureType() {
        }
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The params argument is ignored and nothing records that this was called.
         */
        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        /**
         * The real build throws when no listener or pending-purchase support was given; this one
         * checks neither.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Test hook: adds a product to the catalogue that queryProductDetailsAsync answers from. */
    public static void addTestProduct(ProductDetails productDetails) {
        sTestCatalogue.put(productDetails.getProductId(), productDetails);
    }

    /** Test hook: lets the next launchBillingFlow (only that one) end in a purchase. */
    public static void setNextPurchaseSucceeds(boolean succeeds) {
        sNextPurchaseSucceeds = succeeds;
    }

    /** Test hook: empties the catalogue, forgets issued tokens and clears the next-purchase flag. */
    public static void resetTestState() {
        sTestCatalogue.clear();
        sIssuedTokens.clear();
        sNextPurchaseSucceeds = false;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Unlike the real client, setup here always answers OK on the main thread, and
     * onBillingServiceDisconnected is never called.
     */
    public void startConnection(final BillingClientStateListener listener) {
        Log.i(TAG, "startConnection: answering OK");
        post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    /**
     * Every feature is reported as supported, whatever the Play Store on the device offers.
     */
    public BillingResult isFeatureSupported(String feature) {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
            final ProductDetailsResponseListener listener) {
        List<String> askedIds = new ArrayList<>();
        final List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            askedIds.add(product.getProductId());
            ProductDetails details = sTestCatalogue.get(product.getProductId());
            if (details != null) {
                found.add(details);
            }
        }
        Log.i(TAG, "queryProductDetailsAsync ids=" + askedIds + " found=" + found.size());
        post(new Runnable() {
            @Override
            public void run() {
                listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""),
                        new QueryProductDetailsResult(found));
            }
        });
    }

    /**
     * Only the first product in the list is used, and no purchase screen is shown.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final String productId =
                params.getProductDetailsParamsList().get(0).getProductDetails().getProductId();
        final boolean succeeds = sNextPurchaseSucceeds;
        sNextPurchaseSucceeds = false;
        Log.i(TAG, "launchBillingFlow product=" + productId
                + " accountId=" + params.getObfuscatedAccountId()
                + " profileId=" + params.getObfuscatedProfileId());
        post(new Runnable() {
            @Override
            public void run() {
                if (!succeeds) {
                    Log.i(TAG, "onPurchasesUpdated USER_CANCELED product=" + productId);
                    purchasesUpdatedListener.onPurchasesUpdated(
                            new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null);
                    return;
                }
                String token = UUID.randomUUID().toString();
                sIssuedTokens.add(token);
                Purchase purchase = new Purchase(Collections.singletonList(productId),
                        Purchase.PurchaseState.PURCHASED, token, System.currentTimeMillis(), 1);
                Log.i(TAG, "onPurchasesUpdated OK product=" + productId + " token=" + token);
                purchasesUpdatedListener.onPurchasesUpdated(
                        new BillingResult(BillingResponseCode.OK, ""),
                        Collections.singletonList(purchase));
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.getPurchaseToken();
        // Only tokens issued by this stub's launchBillingFlow in the same process are known, and
        // each can be consumed once.
        final BillingResult result = sIssuedTokens.remove(token)
                ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Unknown purchase token");
        Log.i(TAG, "consumeAsync token=" + token + " code=" + result.getResponseCode());
        post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(result, token);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
