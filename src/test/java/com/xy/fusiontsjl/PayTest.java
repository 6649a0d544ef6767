/*
 * Robolectric tests of Google Play purchases and product queries, run through MainActivity and
 * FunSmithSDK against a test BillingClient. That client holds the products added with addProduct
 * and a flag from setNextPurchaseSucceeds, and these decide each purchase's outcome. Results are
 * posted, so each step idles the main looper before reading the Unity answers from the log.
 * tearDown resets the billing test state and other static SDK state between tests.
 */
package com.xy.fusiontsjl;

import static com.xy.fusiontsjl.TestSupport.analytics;
import static com.xy.fusiontsjl.TestSupport.answerCount;
import static com.xy.fusiontsjl.TestSupport.idle;
import static com.xy.fusiontsjl.TestSupport.lastAnswer;
import static com.xy.fusiontsjl.TestSupport.logged;
import static com.xy.fusiontsjl.TestSupport.startMain;
import static com.xy.fusiontsjl.TestSupport.unityMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.dralatec.gamesdk.FunSmithSDK;
import com.dralatec.gamesdk.config.YKConfig;
import com.dralatec.gamesdk.interfaces.GooglePayProductCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.resetProcessState();
    }

    @Test
    public void payBuysTheCatalogueProductForTheLoggedInUserAndReportsIt() throws Exception {
        // Without a com.android.vending package, pay is refused with "Google Play Store
        // unavailable", as the rejection test shows.
        installPlayStore();
        MainActivity activity = startMain();
        // Logging in first puts the Adjust id in activity.uid, which the billing flow receives as
        // accountId.
        activity.SDKLogin();
        addProduct("gem_1");
        BillingClient.setNextPurchaseSucceeds(true);

        activity.SDKPay(payJson("gem_1", "order-1"));
        idle();
        // The success answer carries the purchase as a JSON string under "message", so it is
        // parsed a second time.
        JSONObject message = new JSONObject(lastAnswer(SDKHelper.CALLBACK_PAY_SUCCESS).getString("message"));
        assertEquals("order-1", message.getString("orderId"));
        assertEquals("gem_1", message.getString("productId"));
        assertFalse(message.getString("purchaseToken").isEmpty());
        assertEquals(0, answerCount(SDKHelper.CALLBACK_PAY_FAIL));

        assertFalse(YKConfig.ADID.isEmpty());
        assertEquals(YKConfig.ADID, activity.uid);
        // The orderId from the pay request is passed to the billing flow as profileId.
        assertTrue(logged("BillingClient",
                "launchBillingFlow product=gem_1 accountId=" + activity.uid + " profileId=order-1"));
        List<JSONObject> purchases = analytics("purchase");
        assertEquals(1, purchases.size());
        JSONObject properties = purchases.get(0).getJSONObject("properties");
        // Revenue is 4.99, matching the "money" field of payJson; the purchase is also sent to
        // Adjust as an event.
        assertEquals(4.99, properties.getDouble("revenue"), 0.0001);
        assertEquals("USD", properties.getString("currency"));
        assertEquals("order-1", properties.getString("order_id"));
        assertTrue(logged("Adjust", "trackEvent token=paytoken0001"));
    }

    @Test
    public void payRejectionsAnswerOnceWithTheReasonAndFreeTheFlow() throws Exception {
        MainActivity activity = startMain();
        // Asked before the Play Store is installed, so the first rejection is the store check.
        assertEquals(failure("Google Play Store unavailable"), pay(activity, "gem_1", "order-1"));

        installPlayStore();
        // Renaming the purchaseType key makes SDKPay throw instead of answering the game.
        String missingKey = payJson("gem_1", "order-2").replace("\"purchaseType\"", "\"other\"");
        assertThrows(RuntimeException.class, () -> activity.SDKPay(missingKey));
        assertEquals(failure("productId is empty"), pay(activity, "", "order-3"));

        addProduct("gem_1");
        BillingClient.setNextPurchaseSucceeds(true);
        // Two pays without idling in between: the second is refused at once because the first is
        // still running. After idle, order-4 succeeds, giving exactly two new messages.
        int before = unityMessages().size();
        activity.SDKPay(payJson("gem_1", "order-4"));
        activity.SDKPay(payJson("gem_1", "order-5"));
        assertEquals(failure("billing flow is already running"), last());
        idle();
        assertEquals("order-4", new JSONObject(lastAnswer(SDKHelper.CALLBACK_PAY_SUCCESS)
                .getString("message")).getString("orderId"));
        assertEquals(before + 2, unityMessages().size());

        // The success flag covered only one purchase, so order-6 ends as "user canceled". An
        // unknown id gives "product not found:gem_x", and setting the flag again succeeds, showing
        // that failures release the flow.
        assertEquals(failure("user canceled"), pay(activity, "gem_1", "order-6"));
        assertEquals(failure("product not found:gem_x"), pay(activity, "gem_x", "order-7"));
        BillingClient.setNextPurchaseSucceeds(true);
        assertTrue(pay(activity, "gem_1", "order-8").startsWith(SDKHelper.CALLBACK_PAY_SUCCESS + "|"));
    }

    @Test
    public void productQueryListsFoundProductsAndNotFoundIds() throws Exception {
        MainActivity activity = startMain();
        addProduct("gem_1");
        // Found products report the values set by addProduct; ids with no matching product are
        // listed under not_found_product_ids.
        JSONObject result = new JSONObject(query(activity, "[\"gem_1\",\"gem_2\"]"));
        JSONArray products = result.getJSONArray("products");
        assertEquals(1, products.length());
        JSONObject gem = products.getJSONObject(0);
        assertEquals("gem_1", gem.getString("product_id"));
        assertEquals("$4.99", gem.getString("formatted_price"));
        assertEquals(4990000L, gem.getLong("price_amount_micros"));
        assertEquals("USD", gem.getString("price_currency_code"));
        assertEquals("[\"gem_2\"]", result.getJSONArray("not_found_product_ids").toString());

        // The ids may come as a plain array, under google_pay_products, under product_ids, or as
        // objects keyed product_id, productId or id. A repeated gem_1 is reported once, and input
        // that is not JSON reaches onError.
        assertEquals("[\"gem_2\",\"gem_3\"]", new JSONObject(query(activity,
                "{\"google_pay_products\":[\"gem_1\",\"gem_2\",\"gem_1\",\"gem_3\"]}"))
                .getJSONArray("not_found_product_ids").toString());
        assertEquals("[\"gem_4\"]", new JSONObject(query(activity, "{\"product_ids\":[\"gem_4\"]}"))
                .getJSONArray("not_found_product_ids").toString());
        assertEquals("[\"gem_5\",\"gem_6\",\"gem_7\"]", new JSONObject(query(activity,
                "{\"products\":[{\"product_id\":\"gem_5\"},{\"productId\":\"gem_6\"},{\"id\":\"gem_7\"}]}"))
                .getJSONArray("not_found_product_ids").toString());
        assertEquals("error:productIds is empty", query(activity, "not json"));
    }

    private static void installPlayStore() {
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playStore);
    }

    /**
     * Every test product costs $4.99, which is 4990000 micros in USD.
     */
    private static void addProduct(String productId) {
        BillingClient.addTestProduct(new ProductDetails(productId, "Gems", "Gems", "A pile of gems",
                new ProductDetails.OneTimePurchaseOfferDetails("$4.99", 4990000L, "USD")));
    }

    /**
     * Builds a complete pay request; only itemId and orderId change between calls.
     */
    private static String payJson(String itemId, String orderId) throws Exception {
        return new JSONObject().put("money", "4.99").put("currency", "USD").put("roleName", "Ann")
                .put("itemId", itemId).put("productName", "Gems").put("roleId", "r1").put("serverId", "s1")
                .put("orderId", orderId).put("callbackUrl", "https://pay.example/cb").put("extra1", "e1")
                .put("extra2", "e2").put("serverName", "S1").put("roleLevel", "5").put("purchaseType", "inapp")
                .toString();
    }

    /** Pays, runs what was posted, checks the game got exactly one answer and returns it. */
    private static String pay(MainActivity activity, String itemId, String orderId) throws Exception {
        int before = unityMessages().size();
        activity.SDKPay(payJson(itemId, orderId));
        idle();
        assertEquals(before + 1, unityMessages().size());
        return last();
    }

    /**
     * Last Unity message in log order; it throws if the game has received none.
     */
    private static String last() {
        List<String> messages = unityMessages();
        return messages.get(messages.size() - 1);
    }

    /**
     * Expected failure answer, e.g. failure("user canceled") gives the fail code, "|" and
     * {"message":"user canceled"}.
     */
    private static String failure(String reason) throws Exception {
        return SDKHelper.CALLBACK_PAY_FAIL + "|" + new JSONObject().put("message", reason);
    }

    /**
     * Collects whichever callback fires, prefixing errors with "error:", and idles first so a
     * posted result has run. It then requires exactly one callback.
     */
    private static String query(MainActivity activity, String productIds) {
        List<String> answers = new ArrayList<>();
        FunSmithSDK.getInstance().queryGooglePayProducts(activity, productIds, new GooglePayProductCallback() {
            @Override
            public void onSuccess(String itemJson) {
                answers.add(itemJson);
            }

            @Override
            public void onError(String errorString) {
                answers.add("error:" + errorString);
            }
        });
        idle();
        assertEquals(1, answers.size());
        return answers.get(0);
    }
}
