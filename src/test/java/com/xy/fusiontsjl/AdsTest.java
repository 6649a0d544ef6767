/*
 * Robolectric tests of the ad flow as the game sees it: MainActivity's SDKShow and SDKCheckAdReady
 * calls, the answers sent to the game under the SDKHelper callback names, the ad_show analytics
 * events and the Adjust revenue log. internet switches the emulated connection on or off,
 * startMain brings up the activity, and lastAnswer and answerCount read back the captured answers.
 * StubMaxAd supplies the ads, and each test can set their revenue; tearDown resets state between
 * tests.
 */
package com.xy.fusiontsjl;

import static com.xy.fusiontsjl.TestSupport.analytics;
import static com.xy.fusiontsjl.TestSupport.answerCount;
import static com.xy.fusiontsjl.TestSupport.idle;
import static com.xy.fusiontsjl.TestSupport.lastAnswer;
import static com.xy.fusiontsjl.TestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.StubMaxAd;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Passed as the show parameters; answers echo it back as jsonParms, and analytics take the
     * scene from it.
     */
    private static final String SHOP = "{\"scene\":\"shop\"}";

    @After
    public void tearDown() throws Exception {
        TestSupport.resetProcessState();
    }

    @Test
    public void eachShowAnswersWithItsTypeAndTheBannerStaysUntilClosed() throws Exception {
        internet(true);
        MainActivity activity = startMain();
        // Ready flags come back as strings in the order banner, interstitial, rewarded.
        assertAdReady("1", "1", "1", activity);

        activity.SDKShowInterstitial(SHOP);
        idle();
        JSONObject shown = lastAnswer(SDKHelper.CALLBACK_APPLOVIN_SUCCESS);
        // Answer codes are 2 for interstitial, 3 for rewarded and 1 for banner.
        assertEquals("2", shown.getString("code"));
        assertEquals(SHOP, shown.getString("jsonParms"));

        activity.SDKShowRewarded(SHOP);
        idle();
        assertEquals("3", lastAnswer(SDKHelper.CALLBACK_APPLOVIN_SUCCESS).getString("code"));

        activity.SDKShowBanner(SHOP);
        idle();
        assertEquals("1", lastAnswer(SDKHelper.CALLBACK_APPLOVIN_SUCCESS).getString("code"));
        assertEquals(3, answerCount(SDKHelper.CALLBACK_APPLOVIN_SUCCESS));
        assertEquals(0, answerCount(SDKHelper.CALLBACK_APPLOVIN_FAIL));
        // After its show answer, the banner view stays attached to the content view and visible
        // until SDKCloseBanner removes it.
        assertEquals(View.VISIBLE, banner(activity).getVisibility());

        activity.SDKCloseBanner();
        idle();
        assertNull(banner(activity));
    }

    @Test
    public void showDuringTheReloadAfterAShowIsShownOnceTheLoadCompletes() throws Exception {
        internet(true);
        MainActivity activity = startMain();
        activity.SDKShowInterstitial(SHOP);
        // Running one task delivers the first show; the second show arrives during the reload that
        // follows, so it is held back and answered only after idle finishes the load.
        shadowOf(Looper.getMainLooper()).runOneTask();
        activity.SDKShowInterstitial(SHOP);
        assertEquals(1, answerCount(SDKHelper.CALLBACK_APPLOVIN_SUCCESS));
        idle();
        assertEquals(2, answerCount(SDKHelper.CALLBACK_APPLOVIN_SUCCESS));

        activity.SDKShowRewarded(SHOP);
        shadowOf(Looper.getMainLooper()).runOneTask();
        activity.SDKShowRewarded(SHOP);
        assertEquals(3, answerCount(SDKHelper.CALLBACK_APPLOVIN_SUCCESS));
        idle();
        assertEquals(4, answerCount(SDKHelper.CALLBACK_APPLOVIN_SUCCESS));
        assertEquals("3", lastAnswer(SDKHelper.CALLBACK_APPLOVIN_SUCCESS).getString("code"));
        assertAdReady("1", "1", "1", activity);
    }

    @Test
    public void offlineShowFailsOnceAndTheReturningNetworkReloadsWithoutShowingIt() throws Exception {
        internet(false);
        MainActivity activity = startMain();
        // Load failures while offline are not reported to the game; only a failed show is.
        assertEquals(0, answerCount(SDKHelper.CALLBACK_APPLOVIN_FAIL));

        activity.SDKShowRewarded(SHOP);
        idle();
        assertEquals(1, answerCount(SDKHelper.CALLBACK_APPLOVIN_FAIL));
        JSONObject failed = lastAnswer(SDKHelper.CALLBACK_APPLOVIN_FAIL);
        assertEquals("3", failed.getString("code"));
        assertEquals(SHOP, failed.getString("jsonParms"));
        // A failed show carries the type code, the echoed parameters, and the error code and
        // message, here -1009 and No network.
        assertEquals(-1009, failed.getInt("errorCode"));
        assertEquals("No network", failed.getString("errorMsg"));

        activity.SDKShowBanner(SHOP);
        idle();
        assertEquals(2, answerCount(SDKHelper.CALLBACK_APPLOVIN_FAIL));
        assertEquals("1", lastAnswer(SDKHelper.CALLBACK_APPLOVIN_FAIL).getString("code"));
        // Each failed show is also recorded as an ad_show event with ad_show_success false.
        List<JSONObject> shows = analytics("ad_show");
        assertEquals(2, shows.size());
        assertFalse(shows.get(0).getJSONObject("properties").getBoolean("ad_show_success"));
        assertFalse(shows.get(1).getJSONObject("properties").getBoolean("ad_show_success"));
        assertAdReady("0", "0", "0", activity);

        // The returning network reloads all three formats, but the shows that failed are not
        // replayed: there is no success answer and no further ad_show event.
        internet(true);
        idle();
        assertAdReady("1", "1", "1", activity);
        assertEquals(0, answerCount(SDKHelper.CALLBACK_APPLOVIN_SUCCESS));
        assertEquals(2, answerCount(SDKHelper.CALLBACK_APPLOVIN_FAIL));
        assertEquals(2, analytics("ad_show").size());
    }

    @Test
    public void onlyPositiveRevenueIsReportedInMicrosUnderEachFormatsType() throws Exception {
        internet(true);
        MainActivity activity = startMain();
        activity.SDKShowInterstitial(SHOP);
        idle();
        // With zero revenue, a successful show records no ad_show event and makes no Adjust
        // revenue call.
        assertEquals(0, analytics("ad_show").size());
        assertFalse(TestSupport.logged("Adjust", "trackAdRevenue source="));

        StubMaxAd.setTestRevenue(0.0025);
        activity.SDKShowInterstitial(SHOP);
        idle();
        activity.SDKShowRewarded(SHOP);
        idle();
        activity.SDKShowBanner(SHOP);
        idle();
        List<JSONObject> shows = analytics("ad_show");
        assertEquals(3, shows.size());
        // ad_type uses a different numbering from the answer codes: interstitial 2, rewarded 1,
        // banner 3.
        String[] types = {"2", "1", "3"};
        for (int i = 0; i < 3; i++) {
            JSONObject properties = shows.get(i).getJSONObject("properties");
            assertTrue(properties.getBoolean("ad_show_success"));
            // Revenue is reported in micros: 0.0025 times 1,000,000 gives 2500.
            assertEquals(2500, properties.getLong("ad_revenue_value"));
            assertEquals(types[i], properties.getString("ad_type"));
            assertEquals("shop", properties.getString("scene"));
        }
        assertTrue(TestSupport.logged("Adjust", "trackAdRevenue source=applovin_max_sdk revenue=0.0025"));
    }

    /**
     * Connects or cuts the phone's internet. Reconnecting calls the registered network callbacks'
     * onAvailable as Android does (Robolectric's own notice does not match the app's request).
     */
    private static void internet(boolean on) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        ShadowConnectivityManager shadow = shadowOf(manager);
        shadow.setNetworkCallbacksEnabled(false);
        shadow.setDefaultNetworkActive(true);
        Network network = manager.getActiveNetwork();
        // The capabilities are copied before editing and then set back on the shadow, so the
        // change replaces the network's stored capabilities.
        NetworkCapabilities capabilities = new NetworkCapabilities(manager.getNetworkCapabilities(network));
        if (on) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        } else {
            shadowOf(capabilities).removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        shadow.setNetworkCapabilities(network, capabilities);
        shadow.setDefaultNetworkActive(on);
        if (on) {
            // Only reconnecting notifies the callbacks; cutting the network calls no onLost.
            for (ConnectivityManager.NetworkCallback callback : shadow.getNetworkCallbacks()) {
                callback.onAvailable(network);
            }
        }
    }

    private static void assertAdReady(String banner, String inter, String reward, MainActivity activity)
            throws Exception {
        activity.SDKCheckAdReady();
        // Reads the latest check-ad-ready answer, so this must come after the SDKCheckAdReady
        // call.
        JSONObject ready = lastAnswer(SDKHelper.CALLBACK_CHECK_AD_READY);
        assertEquals(banner, ready.getString("isBanner"));
        assertEquals(inter, ready.getString("isInter"));
        assertEquals(reward, ready.getString("isReward"));
    }

    private static View banner(MainActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Returns the first MaxAdView child of the content view, or null once the banner has been
        // removed.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof MaxAdView) {
                return content.getChildAt(i);
            }
        }
        return null;
    }
}
