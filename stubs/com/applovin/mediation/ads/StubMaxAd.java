/**
 * Stand-in for the ads AppLovin MAX hands to listeners (no such class in MAX): a blank ad of one
 * unit from the "AppLovin" network. Its revenue is 0 until an impression, which takes the figure
 * set by the test hook setTestRevenue (0 unless a test sets another).
 */
package com.applovin.mediation.ads;

import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;

public final class StubMaxAd implements MaxAd {
    private static double sTestRevenue;
    private static int sCreativeCount;

    private final String adUnitId;
    private final MaxAdFormat format;
    private final String creativeId;
    private double revenue;

    /**
     * Test hook, used by nothing in the app: the revenue that later impressions (interstitial or
     * rewarded showAd, banner impression) report. Stays until changed; 0 means no revenue.
     */
    public static void setTestRevenue(double revenue) {
        sTestRevenue = revenue;
        Log.i(StubAnswers.TAG, "test revenue set to " + revenue);
    }

    StubMaxAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
        sCreativeCount++;
        this.creativeId = "stub-creative-" + sCreativeCount;
    }

    /** Called when the ad makes an impression: it now carries the current test revenue. */
    void markImpression() {
        revenue = sTestRevenue;
    }

    @Override
    public double getRevenue() {
        return revenue;
    }

    @Override
    public String getNetworkName() {
        return "AppLovin";
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public String getCreativeId() {
        return creativeId;
    }

    @Override
    public String getPlacement() {
        return null;
    }

    @Override
    public MaxAdFormat getFormat() {
        return format;
    }
}
