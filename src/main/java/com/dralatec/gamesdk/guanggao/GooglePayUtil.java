/*
 * Runs one-time in-app purchases and product lookups through the Play Billing library, keeping all
 * state in static fields. pay checks its input and the device, stores one PayRequest and a weak
 * Activity reference, builds a single shared BillingClient on first use, connects it if needed,
 * queries the one product and launches the billing flow. The purchase result comes back through
 * the shared purchases listener, which consumes the matching purchase and reports to the stored
 * YKPayCallback. queryProducts reuses the same client and connection to fetch details for several
 * ids and returns them as a JSON string. sIsPaying lets only one pay flow run at a time, and
 * clearPendingRequest, reached from notifyPayError(String), the no-request branch of
 * handlePurchases and notifyPaySuccess, frees it for the next call.
 */
package com.dralatec.gamesdk.guanggao;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.dralatec.gamesdk.config.YKConfig;
import com.dralatec.gamesdk.interfaces.GooglePayProductCallback;
import com.dralatec.gamesdk.interfaces.YKPayCallback;
import com.dralatec.gamesdk.util.AppLovinInitBlockUtil;
import com.dralatec.gamesdk.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class GooglePayUtil {
    /**
     * Every query, billing flow and JSON item here uses one-time in-app products; subscriptions
     * are never requested.
     */
    private static final String SKU_TYPE = BillingClient.ProductType.INAPP;
    /**
     * Built once by ensureBillingClient from the application context and then shared by pay and
     * queryProducts; no code here sets it back to null.
     */
    private static BillingClient sBillingClient;
    /**
     * The single pay flow in progress, set by pay and read later by the query, launch, purchase
     * and consume callbacks; clearPendingRequest nulls it.
     */
    private static PayRequest sPendingPayRequest;
    /**
     * Held weakly so a waiting flow does not keep the Activity alive; once it is collected,
     * getPendingActivity returns null and queryProductAndLaunchBilling fails the payment.
     */
    private static WeakReference<Activity> sPendingActivityRef;
    /**
     * Set when pay accepts a request and reset only by clearPendingRequest; while it is true,
     * further pay calls are rejected.
     */
    private static boolean sIsPaying;
    /**
     * True from startConnection until either listener callback fires; any caller that needs a
     * connection during that window fails at once instead of waiting.
     */
    private static boolean sIsConnecting;

    /**
     * Lets pay and queryProducts send connection failures to their own kind of callback from the
     * shared connect logic.
     */
    private interface ErrorCallback {
        void onError(@NonNull String message);
    }

    /**
     * Holds pay's arguments so the async billing callbacks can reach the caller's callback and
     * order data after pay has returned.
     */
    private static class PayRequest {
        final YKPayCallback payCallback;
        final String money;
        final String currency;
        final String orderId;
        final String productId;
        final String productName;
        final String serverId;
        final String serverName;
        final String sdkUid;
        final String roleId;
        final String roleName;
        final String level;
        final String callbackUrl;
        final String extra1;
        final String extra2;

        PayRequest(
                YKPayCallback payCallback,
                String money,
                String currency,
                String orderId,
                String productId,
                String productName,
                String serverId,
                String serverName,
                String sdkUid,
                String roleId,
                String roleName,
                String level,
                String callbackUrl,
                String extra1,
                String extra2) {
            this.payCallback = payCallback;
            this.money = money;
            this.currency = currency;
            this.orderId = orderId;
            this.productId = productId;
            this.productName = productName;
            this.serverId = serverId;
            this.serverName = serverName;
            this.sdkUid = sdkUid;
            this.roleId = roleId;
            this.roleName = roleName;
            this.level = level;
            this.callbackUrl = callbackUrl;
            this.extra1 = extra1;
            this.extra2 = extra2;
        }
    }

    /**
     * Receives the result of every launched billing flow. A null BillingResult counts as ERROR
     * with an empty message. Only OK with a non-null list goes to handlePurchases; OK with a null
     * list falls through to the last branch and fails the payment. Each error branch uses the
     * one-argument notifyPayError, so the pending request is cleared.
     */
    private static final PurchasesUpdatedListener sPurchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(@Nullable BillingResult billingResult, @Nullable List<Purchase> purchases) {
            int responseCode = billingResult == null ? BillingClient.BillingResponseCode.ERROR : billingResult.getResponseCode();
            String debugMessage = billingResult == null ? "" : billingResult.getDebugMessage();
            LogUtil.e("GooglePayUtil onPurchasesUpdated code:" + responseCode + "||msg:" + debugMessage);
            if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                handlePurchases(purchases);
            } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                notifyPayError("user canceled");
            } else {
                notifyPayError(debugMessage);
            }
        }
    };

    private GooglePayUtil() {
    }

    public static void pay(
            @NonNull Activity activity,
            YKPayCallback payCallback,
            String money,
            String currency,
            String orderId,
            String productId,
            String productName,
            String serverId,
            String serverName,
            String sdkUid,
            String roleId,
            String roleName,
            String level,
            String callbackUrl,
            String extra1,
            String extra2
    ) {
        // The two-argument notifyPayError is used for every early rejection because nothing has
        // been stored yet; the one-argument form would clear the request of a flow that is already
        // running.
        if (activity == null) {
            notifyPayError(payCallback, "activity is null");
            return;
        }
        if (TextUtils.isEmpty(productId)) {
            notifyPayError(payCallback, "productId is empty");
            return;
        }
        // A simulator or the device matched by AppLovinInitBlockUtil is refused before any billing
        // client is created.
        if (ThinkingDataUtil.isSimulator() || AppLovinInitBlockUtil.isOnePlus8Pro()) {
            LogUtil.e("GooglePayUtil pay blocked||isSimulator:" + ThinkingDataUtil.isSimulator() + "||isOnePlus8Pro:" + AppLovinInitBlockUtil.isOnePlus8Pro());
            notifyPayError(payCallback, "device not supported");
            return;
        }
        if (!isPlayStoreAvailable(activity)) {
            notifyPayError(payCallback, "Google Play Store unavailable");
            return;
        }
        // This check comes after the device checks, so a rejected second caller gets this error
        // while the first flow keeps its stored request and callback.
        if (sIsPaying) {
            LogUtil.e("GooglePayUtil pay ignored, billing flow is already running");
            notifyPayError(payCallback, "billing flow is already running");
            return;
        }
        // The flag and request are set before any async work starts, so a pay call made from
        // inside a later callback already sees the flow as running.
        sIsPaying = true;
        sPendingPayRequest = new PayRequest(
                payCallback,
                money,
                currency,
                orderId,
                productId,
                productName,
                serverId,
                serverName,
                sdkUid,
                roleId,
                roleName,
                level,
                callbackUrl,
                extra1,
                extra2
        );
        sPendingActivityRef = new WeakReference<>(activity);
        // Catches exceptions thrown synchronously while building or connecting the client; the
        // one-argument notifyPayError then reports to the stored callback and clears the state.
        try {
            logBillingRequest("pay", activity, Collections.singletonList(productId));
            ensureBillingClient(activity.getApplicationContext());
            // If the client is already ready, onReady runs synchronously inside this pay call;
            // otherwise it runs from onBillingSetupFinished.
            startConnectionIfNeeded(new Runnable() {
                @Override
                public void run() {
                    logBillingFeatureSupport("pay");
                    queryProductAndLaunchBilling();
                }
            }, new ErrorCallback() {
                @Override
                public void onError(@NonNull String message) {
                    notifyPayError(message);
                }
            });
        } catch (Exception e) {
            LogUtil.e("GooglePayUtil pay exception:" + e.getMessage());
            notifyPayError(e.getMessage());
        }
    }

    /**
     * Never touches sIsPaying or the pending request, so a lookup can run during a pay flow, and
     * its errors go only to the given callback. It does share sIsConnecting, so while another
     * caller is connecting it fails with "billing client is connecting".
     */
    public static void queryProducts(
            @NonNull Activity activity,
            @Nullable List<String> productIds,
            @Nullable GooglePayProductCallback callback
    ) {
        if (activity == null) {
            notifyProductError(callback, "activity is null");
            return;
        }
        // Example: ["a", "", "a", null, "b"] becomes ["a", "b"]; a null or all-empty list becomes
        // empty and is rejected below.
        final List<String> validProductIds = filterValidProductIds(productIds);
        if (validProductIds.isEmpty()) {
            notifyProductError(callback, "productIds is empty");
            return;
        }
        logBillingRequest("queryProducts", activity, validProductIds);
        ensureBillingClient(activity.getApplicationContext());
        startConnectionIfNeeded(new Runnable() {
            @Override
            public void run() {
                logBillingFeatureSupport("queryProducts");
                queryProductDetails(validProductIds, callback);
            }
        }, new ErrorCallback() {
            @Override
            public void onError(@NonNull String message) {
                notifyProductError(callback, message);
            }
        });
    }

    /**
     * The first caller's context is used and later contexts are ignored. Pending purchases are
     * enabled for one-time products, which is why handlePurchases can see the PENDING state. The
     * Play Store version is logged only when the client is first created.
     */
    private static void ensureBillingClient(@NonNull Context context) {
        if (sBillingClient != null) {
            return;
        }
        logPlayStoreInfo(context);
        PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts()
                .build();
        // The application context is passed so the long-lived static client does not hold an
        // Activity.
        sBillingClient = BillingClient.newBuilder(context.getApplicationContext())
                .setListener(sPurchasesUpdatedListener)
                .enablePendingPurchases(pendingPurchasesParams)
                .build();
    }

    /**
     * This overload sends connection failures to the stored pay callback through the one-argument
     * notifyPayError, which also clears the pending request.
     */
    private static void startConnectionIfNeeded(@NonNull final Runnable onReady) {
        startConnectionIfNeeded(onReady, new ErrorCallback() {
            @Override
            public void onError(@NonNull String message) {
                notifyPayError(message);
            }
        });
    }

    /**
     * There are three outcomes: a ready client runs onReady now; a connection already in progress
     * fails through errorCallback; otherwise a new connection starts and its setup result chooses
     * between onReady and errorCallback.
     */
    private static void startConnectionIfNeeded(
            @NonNull final Runnable onReady,
            @NonNull final ErrorCallback errorCallback
    ) {
        if (sBillingClient == null) {
            notifyError(errorCallback, "billing client is null");
            return;
        }
        if (sBillingClient.isReady()) {
            if (onReady != null) {
                onReady.run();
            }
            return;
        }
        // Nothing is queued, so a second caller that arrives during setup is failed, not deferred
        // until the connection is ready.
        if (sIsConnecting) {
            LogUtil.e("GooglePayUtil startConnection ignored, connecting");
            notifyError(errorCallback, "billing client is connecting");
            return;
        }
        // Set before startConnection, and both listener callbacks reset it so a later attempt is
        // possible.
        sIsConnecting = true;
        sBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                sIsConnecting = false;
                // A null result is treated as ERROR with an empty message, so errorCallback gets
                // "" instead of failing on a null.
                int responseCode = billingResult == null ? BillingClient.BillingResponseCode.ERROR : billingResult.getResponseCode();
                String debugMessage = billingResult == null ? "" : billingResult.getDebugMessage();
                LogUtil.e("GooglePayUtil onBillingSetupFinished code:" + responseCode + "||msg:" + debugMessage);
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    if (onReady != null) {
                        onReady.run();
                    }
                } else {
                    notifyError(errorCallback, debugMessage);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only the flag is reset here; no callback is called, and the next
                // startConnectionIfNeeded call checks isReady again and may start a new
                // connection.
                sIsConnecting = false;
                LogUtil.e("GooglePayUtil onBillingServiceDisconnected");
            }
        });
    }

    /**
     * Reads the request and Activity again from static state because it may run later, from the
     * setup callback. A null Activity here means the weak reference was collected or the state was
     * cleared.
     */
    private static void queryProductAndLaunchBilling() {
        try {
            PayRequest request = sPendingPayRequest;
            Activity activity = getPendingActivity();
            if (request == null || activity == null) {
                notifyPayError("pay request or activity is null");
                return;
            }
            QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(request.productId)
                    .setProductType(SKU_TYPE)
                    .build();
            QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                    .setProductList(Collections.singletonList(product))
                    .build();
            LogUtil.e("GooglePayUtil queryProductDetails start productId:" + request.productId + "||type:" + SKU_TYPE);
            // Runs later on the library's callback. Any exception inside is caught and turned into
            // a pay error, so the pending request is always released.
            sBillingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, result) -> {
                try {
                    int responseCode = billingResult == null ? BillingClient.BillingResponseCode.ERROR : billingResult.getResponseCode();
                    String debugMessage = billingResult == null ? "" : billingResult.getDebugMessage();
                    LogUtil.e("GooglePayUtil queryProductDetails code:" + responseCode + "||msg:" + debugMessage);
                    // A non-OK code or a null result fails the payment with the library's debug
                    // message, which may be empty.
                    if (responseCode != BillingClient.BillingResponseCode.OK || result == null) {
                        notifyPayError(debugMessage);
                        return;
                    }
                    List<ProductDetails> productDetailsList = result.getProductDetailsList();
                    LogUtil.e("GooglePayUtil queryProductDetails result size:" + (productDetailsList == null ? 0 : productDetailsList.size()));
                    if (productDetailsList == null || productDetailsList.isEmpty()) {
                        notifyPayError("product not found:" + request.productId);
                        return;
                    }
                    // Only one product was requested, so the first entry is the one to buy.
                    ProductDetails productDetails = productDetailsList.get(0);
                    logProductDetails("pay", productDetails);
                    launchBillingFlow(activity, productDetails);
                } catch (Exception e) {
                    LogUtil.e("GooglePayUtil queryProductDetails callback exception:" + e.getMessage());
                    notifyPayError(e.getMessage());
                }
            });
        } catch (Exception e) {
            LogUtil.e("GooglePayUtil queryProductAndLaunchBilling exception:" + e.getMessage());
            notifyPayError(e.getMessage());
        }
    }

    /**
     * Sends one Product entry per filtered id, all of the in-app type, in a single query; results
     * and failures go only to the given product callback.
     */
    private static void queryProductDetails(
            @NonNull final List<String> productIds,
            @Nullable final GooglePayProductCallback callback
    ) {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String productId : productIds) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(SKU_TYPE)
                    .build());
        }
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();
        LogUtil.e("GooglePayUtil queryProducts start productIds:" + productIds + "||type:" + SKU_TYPE);
        sBillingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, result) -> {
            int responseCode = billingResult == null ? BillingClient.BillingResponseCode.ERROR : billingResult.getResponseCode();
            String debugMessage = billingResult == null ? "" : billingResult.getDebugMessage();
            LogUtil.e("GooglePayUtil queryProducts code:" + responseCode + "||msg:" + debugMessage);
            // Query failures are reported before any JSON is built; exceptions while building the
            // JSON are caught below and also go to onError.
            if (responseCode != BillingClient.BillingResponseCode.OK || result == null) {
                notifyProductError(callback, debugMessage);
                return;
            }
            try {
                List<ProductDetails> productDetailsList = result.getProductDetailsList();
                LogUtil.e("GooglePayUtil queryProducts result size:" + (productDetailsList == null ? 0 : productDetailsList.size()));
                notifyProductSuccess(callback, buildProductsJson(productIds, productDetailsList));
            } catch (Exception e) {
                LogUtil.e("GooglePayUtil build products json error:" + e.getMessage());
                notifyProductError(callback, e.getMessage());
            }
        });
    }

    /**
     * Returns {"products": [...], "not_found_product_ids": [...]}. Example: for ids ["a", "b"]
     * where only "a" comes back, products holds one item for "a" and not_found_product_ids is
     * ["b"]. Price fields are added only when one-time offer details exist; price_amount_micros is
     * the price times one million, so 1.99 appears as 1990000.
     */
    @NonNull
    private static String buildProductsJson(
            @NonNull List<String> productIds,
            @Nullable List<ProductDetails> productDetailsList
    ) throws Exception {
        JSONObject resultJson = new JSONObject();
        JSONArray productsJson = new JSONArray();
        // Collects the ids that came back so the second loop can list the requested ids that are
        // missing.
        Set<String> foundProductIds = new HashSet<>();
        if (productDetailsList != null) {
            for (ProductDetails productDetails : productDetailsList) {
                // Null entries are skipped, so their ids stay in not_found_product_ids.
                if (productDetails == null) {
                    continue;
                }
                foundProductIds.add(productDetails.getProductId());
                JSONObject itemJson = new JSONObject();
                itemJson.put("product_id", productDetails.getProductId());
                itemJson.put("product_type", SKU_TYPE);
                itemJson.put("title", productDetails.getTitle());
                itemJson.put("name", productDetails.getName());
                itemJson.put("description", productDetails.getDescription());
                ProductDetails.OneTimePurchaseOfferDetails offerDetails =
                        productDetails.getOneTimePurchaseOfferDetails();
                if (offerDetails != null) {
                    itemJson.put("formatted_price", offerDetails.getFormattedPrice());
                    itemJson.put("price_amount_micros", offerDetails.getPriceAmountMicros());
                    itemJson.put("price_currency_code", offerDetails.getPriceCurrencyCode());
                }
                productsJson.put(itemJson);
            }
        }
        JSONArray notFoundProductIds = new JSONArray();
        for (String productId : productIds) {
            if (!foundProductIds.contains(productId)) {
                notFoundProductIds.put(productId);
            }
        }
        resultJson.put("products", productsJson);
        resultJson.put("not_found_product_ids", notFoundProductIds);
        return resultJson.toString();
    }

    /**
     * Logging only: every exception is caught so a logging failure cannot interrupt the pay flow
     * that calls it.
     */
    private static void logProductDetails(
            @NonNull String action,
            @Nullable ProductDetails productDetails
    ) {
        try {
            if (productDetails == null) {
                LogUtil.e("GooglePayUtil " + action + " productDetails null");
                return;
            }
            ProductDetails.OneTimePurchaseOfferDetails offerDetails =
                    productDetails.getOneTimePurchaseOfferDetails();
            LogUtil.e("GooglePayUtil " + action
                    + " productDetails productId:" + productDetails.getProductId()
                    + "||title:" + productDetails.getTitle()
                    + "||name:" + productDetails.getName()
                    + "||description:" + productDetails.getDescription()
                    + "||offerDetailsNull:" + (offerDetails == null));
            if (offerDetails != null) {
                LogUtil.e("GooglePayUtil " + action
                        + " productDetails price:" + offerDetails.getFormattedPrice()
                        + "||micros:" + offerDetails.getPriceAmountMicros()
                        + "||currency:" + offerDetails.getPriceCurrencyCode());
            }
        } catch (Exception e) {
            LogUtil.e("GooglePayUtil logProductDetails error:" + e.getMessage());
        }
    }

    /**
     * Keeps the first occurrence of each non-empty id in the original order; a null input returns
     * an empty list, which queryProducts rejects.
     */
    @NonNull
    private static List<String> filterValidProductIds(@Nullable List<String> productIds) {
        List<String> validProductIds = new ArrayList<>();
        Set<String> uniqueProductIds = new HashSet<>();
        if (productIds == null) {
            return validProductIds;
        }
        for (String productId : productIds) {
            if (!TextUtils.isEmpty(productId) && !uniqueProductIds.contains(productId)) {
                uniqueProductIds.add(productId);
                validProductIds.add(productId);
            }
        }
        return validProductIds;
    }

    /**
     * Rechecks conditions that may have changed during the async query: the Activity may be
     * finishing or destroyed, the Play Store may be gone, or the client may have disconnected.
     * Each failure clears the pending request.
     */
    private static void launchBillingFlow(Activity activity, ProductDetails productDetails) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            LogUtil.e("GooglePayUtil launchBillingFlow aborted: activity invalid");
            notifyPayError("activity invalid");
            return;
        }
        if (!isPlayStoreAvailable(activity)) {
            LogUtil.e("GooglePayUtil launchBillingFlow aborted: Google Play Store unavailable");
            notifyPayError("Google Play Store unavailable");
            return;
        }
        if (sBillingClient == null || !sBillingClient.isReady()) {
            LogUtil.e("GooglePayUtil launchBillingFlow aborted: billing client not ready");
            notifyPayError("billing client not ready");
            return;
        }
        try {
            PayRequest request = sPendingPayRequest;
            if (request == null || productDetails == null) {
                notifyPayError("product details is null");
                return;
            }
            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
            productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .build());
            BillingFlowParams.Builder flowBuilder = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList);
            // The account id sent with the flow is sdkUid when it is set, otherwise YKConfig.ADID,
            // and is left unset if both are empty.
            if (!TextUtils.isEmpty(request.sdkUid)) {
                flowBuilder.setObfuscatedAccountId(request.sdkUid);
            } else if (!TextUtils.isEmpty(YKConfig.ADID)) {
                flowBuilder.setObfuscatedAccountId(YKConfig.ADID);
            }
            // orderId goes into the profile id field of the flow params only when it is non-empty.
            if (!TextUtils.isEmpty(request.orderId)) {
                flowBuilder.setObfuscatedProfileId(request.orderId);
            }
            // OK here only means the purchase screen was launched; the outcome arrives later at
            // sPurchasesUpdatedListener, so on OK the pending state is kept and nothing is
            // reported yet.
            BillingResult billingResult = sBillingClient.launchBillingFlow(activity, flowBuilder.build());
            int responseCode = billingResult == null ? BillingClient.BillingResponseCode.ERROR : billingResult.getResponseCode();
            String debugMessage = billingResult == null ? "" : billingResult.getDebugMessage();
            LogUtil.e("GooglePayUtil launchBillingFlow code:" + responseCode + "||msg:" + debugMessage);
            if (responseCode != BillingClient.BillingResponseCode.OK) {
                notifyPayError(debugMessage);
            }
        } catch (Exception e) {
            LogUtil.e("GooglePayUtil launchBillingFlow exception:" + e.getMessage());
            notifyPayError(e.getMessage());
        }
    }

    /**
     * Detects the Play Store by looking up its package; a null context, a missing package or any
     * other exception all give false.
     */
    private static boolean isPlayStoreAvailable(@Nullable Context context) {
        if (context == null) {
            return false;
        }
        try {
            // Flag 0 asks for basic package info only; a missing package throws
            // NameNotFoundException instead of returning null.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.android.vending", 0);
            return packageInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("GooglePayUtil isPlayStoreAvailable false: " + e.getMessage());
            return false;
        } catch (Exception e) {
            LogUtil.e("GooglePayUtil isPlayStoreAvailable exception: " + e.getMessage());
            return false;
        }
    }

    /**
     * Logs the calling package and requested ids, and catches every exception so logging cannot
     * abort pay or queryProducts.
     */
    private static void logBillingRequest(
            @NonNull String action,
            @Nullable Activity activity,
            @NonNull List<String> productIds
    ) {
        try {
            LogUtil.e("GooglePayUtil " + action
                    + " request package:" + (activity == null ? "" : activity.getPackageName())
                    + "||productIds:" + productIds);
        } catch (Exception e) {
            LogUtil.e("GooglePayUtil logBillingRequest error:" + e.getMessage());
        }
    }

    /**
     * Logs whether the client supports product details and whether it is ready, just before each
     * query; it has no effect on the flow.
     */
    private static void logBillingFeatureSupport(@NonNull String action) {
        try {
            if (sBillingClient == null) {
                LogUtil.e("GooglePayUtil " + action + " featureSupport billingClient:null");
                return;
            }
            BillingResult productDetailsFeatureResult =
                    sBillingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS);
            LogUtil.e("GooglePayUtil " + action
                    + " featureSupport PRODUCT_DETAILS code:"
                    + (productDetailsFeatureResult == null
                    ? BillingClient.BillingResponseCode.ERROR
                    : productDetailsFeatureResult.getResponseCode())
                    + "||msg:"
                    + (productDetailsFeatureResult == null
                    ? ""
                    : productDetailsFeatureResult.getDebugMessage())
                    + "||isReady:"
                    + sBillingClient.isReady());
        } catch (Exception e) {
            LogUtil.e("GooglePayUtil logBillingFeatureSupport error:" + e.getMessage());
        }
    }

    /**
     * Logs the Play Store version once, when the client is created; a missing package is only
     * logged.
     */
    private static void logPlayStoreInfo(@Nullable Context context) {
        try {
            if (context == null) {
                LogUtil.e("GooglePayUtil playStore packageInfo context:null");
                return;
            }
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.android.vending", 0);
            LogUtil.e("GooglePayUtil playStore packageInfo versionName:" + packageInfo.versionName + "||versionCode:" + packageInfo.versionCode);
        } catch (Exception e) {
            LogUtil.e("GooglePayUtil playStore packageInfo error:" + e.getMessage());
        }
    }

    /**
     * Looks for the first purchase whose product list contains the requested productId and whose
     * state is PURCHASED or PENDING. Purchases of other products are skipped. PENDING is reported
     * as an error and clears the request, and no match gives "target purchase not found".
     */
    private static void handlePurchases(@NonNull List<Purchase> purchases) {
        if (purchases == null || purchases.isEmpty()) {
            notifyPayError("purchase is empty");
            return;
        }
        PayRequest request = sPendingPayRequest;
        // An update that arrives with no pending request, for example after an earlier error
        // cleared it, is dropped without consuming it; the clear call still resets the flags.
        if (request == null) {
            LogUtil.e("GooglePayUtil handlePurchases ignored, request is null");
            clearPendingRequest();
            return;
        }
        for (Purchase purchase : purchases) {
            if (purchase == null || purchase.getProducts() == null
                    || !purchase.getProducts().contains(request.productId)) {
                continue;
            }
            // Any other state, such as UNSPECIFIED_STATE, does not end the loop, so a later
            // matching purchase can still be used.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                consumePurchase(request, purchase);
                return;
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                notifyPayError("purchase pending");
                return;
            }
        }
        notifyPayError("target purchase not found");
    }

    /**
     * Consumes the purchase so the one-time product can be bought again. Success is reported only
     * after the consume returns OK, and a failed consume is reported through onPayError.
     */
    private static void consumePurchase(@NonNull PayRequest request, @NonNull Purchase purchase) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        // The lambda captures request and purchase directly, so the success report uses this
        // flow's data even if static state changes before the callback runs.
        sBillingClient.consumeAsync(consumeParams, (billingResult, purchaseToken) -> {
            int responseCode = billingResult == null ? BillingClient.BillingResponseCode.ERROR : billingResult.getResponseCode();
            String debugMessage = billingResult == null ? "" : billingResult.getDebugMessage();
            LogUtil.e("GooglePayUtil consumePurchase code:" + responseCode + "||msg:" + debugMessage);
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                notifyPaySuccess(request, purchase);
            } else {
                notifyPayError(debugMessage);
            }
        });
    }

    /**
     * Analytics reporting runs first and its exceptions are only logged, so the caller is always
     * notified. If a put fails, the caller gets whatever fields were added before the failure.
     */
    private static void notifyPaySuccess(@NonNull PayRequest request, @NonNull Purchase purchase) {
        try {
            AdjustUtil.pay(request.money, request.currency, request.orderId);
            ThinkingDataUtil.pay(request.money, request.currency, request.orderId);
        } catch (Exception e) {
            LogUtil.e("GooglePayUtil report pay event error:" + e.getMessage());
        }
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("orderId", request.orderId);
            resultJson.put("productId", request.productId);
            resultJson.put("purchaseToken", purchase.getPurchaseToken());
            resultJson.put("purchaseTime", purchase.getPurchaseTime());
            resultJson.put("quantity", purchase.getQuantity());
        } catch (Exception e) {
            LogUtil.e("GooglePayUtil build success json error:" + e.getMessage());
        }
        notifyPaySuccess(request.payCallback, resultJson.toString());
        // Cleared after the callback, so a pay call made from inside onPaySuccess still sees
        // sIsPaying as true and is rejected with "billing flow is already running".
        clearPendingRequest();
    }

    /**
     * Returns null when no pay flow is stored or the Activity has been collected.
     */
    private static Activity getPendingActivity() {
        return sPendingActivityRef == null ? null : sPendingActivityRef.get();
    }

    /**
     * Exceptions thrown by the caller's callback are caught and logged so they cannot escape into
     * billing library callbacks.
     */
    private static void notifyPaySuccess(YKPayCallback payCallback, String success) {
        if (payCallback != null) {
            try {
                payCallback.onPaySuccess(success);
            } catch (Exception e) {
                LogUtil.e("GooglePayUtil onPaySuccess callback error:" + e.getMessage());
            }
        }
    }

    /**
     * Used for failures after pay has accepted a request: it notifies the stored callback, if any,
     * and then always clears the pay state. Since the clear comes after the callback, a pay call
     * made inside onPayError is still rejected as already running.
     */
    private static void notifyPayError(String msg) {
        PayRequest request = sPendingPayRequest;
        notifyPayError(request == null ? null : request.payCallback, msg);
        clearPendingRequest();
    }

    /**
     * A null message becomes "", so callers never receive null in onPayError.
     */
    private static void notifyPayError(YKPayCallback payCallback, String msg) {
        if (payCallback != null) {
            try {
                payCallback.onPayError(msg == null ? "" : msg);
            } catch (Exception e) {
                LogUtil.e("GooglePayUtil onPayError callback error:" + e.getMessage());
            }
        }
    }

    /**
     * Same pattern as the pay callbacks: null becomes "" and the caller's exceptions are logged,
     * not thrown.
     */
    private static void notifyProductSuccess(@Nullable GooglePayProductCallback callback, @NonNull String result) {
        if (callback != null) {
            try {
                callback.onSuccess(result == null ? "" : result);
            } catch (Exception e) {
                LogUtil.e("GooglePayUtil product onSuccess callback error:" + e.getMessage());
            }
        }
    }

    /**
     * A null message becomes "" before onError, and exceptions from the callback are logged.
     */
    private static void notifyProductError(@Nullable GooglePayProductCallback callback, @NonNull String msg) {
        if (callback != null) {
            try {
                callback.onError(msg == null ? "" : msg);
            } catch (Exception e) {
                LogUtil.e("GooglePayUtil product onError callback error:" + e.getMessage());
            }
        }
    }

    /**
     * Shared by both connect paths; a null message becomes "" before the chosen callback runs.
     */
    private static void notifyError(@NonNull ErrorCallback errorCallback, @NonNull String msg) {
        if (errorCallback != null) {
            try {
                errorCallback.onError(msg == null ? "" : msg);
            } catch (Exception e) {
                LogUtil.e("GooglePayUtil error callback error:" + e.getMessage());
            }
        }
    }

    /**
     * Resets only the pay-flow fields; the shared client and sIsConnecting are left unchanged, so
     * a connection in progress keeps running.
     */
    private static void clearPendingRequest() {
        sIsPaying = false;
        sPendingPayRequest = null;
        sPendingActivityRef = null;
    }
}
