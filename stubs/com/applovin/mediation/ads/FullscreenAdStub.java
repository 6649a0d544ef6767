/**
 * Stand-in for what AppLovin MAX's MaxInterstitialAd and MaxRewardedAd share (no such class in
 * MAX): loadAd answers onAdLoaded or, without a network, onAdLoadFailed; the ad is ready from
 * onAdLoaded until showAd, which reports onAdDisplayed, onAdRevenuePaid, (reward) and onAdHidden.
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

abstract class FullscreenAdStub {
    private final String adUnitId;
    private final MaxAdFormat format;
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private StubMaxAd readyAd;

    FullscreenAdStub(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        final String label = format.getLabel();
        final boolean online = StubAnswers.hasNetwork();
        StubAnswers.log(label + " loadAd adUnitId:" + adUnitId + " online:" + online);
        StubAnswers.post(() -> {
            if (!online) {
                StubAnswers.log(label + " onAdLoadFailed adUnitId:" + adUnitId + " -1009 No network");
                listener.onAdLoadFailed(adUnitId, StubAnswers.noNetworkError());
                return;
            }
            readyAd = new StubMaxAd(adUnitId, format);
            StubAnswers.log(label + " onAdLoaded adUnitId:" + adUnitId);
            listener.onAdLoaded(readyAd);
        });
    }

    public boolean isReady() {
        return readyAd != null;
    }

    /**
     * The activity is ignored and nothing is drawn.
     */
    public void showAd(Activity activity) {
        final String label = format.getLabel();
        if (readyAd == null) {
            StubAnswers.log(label + " showAd ignored, not ready adUnitId:" + adUnitId);
            return;
        }
        final StubMaxAd ad = readyAd;
        readyAd = null;
        ad.markImpression();
        StubAnswers.log(label + " showAd adUnitId:" + adUnitId);
        // Display, revenue, the onShown hook and hide all run in one posted task with no user in
        // between, whereas in MAX onAdHidden waits until the ad is closed.
        StubAnswers.post(() -> {
            StubAnswers.log(label + " onAdDisplayed adUnitId:" + adUnitId);
            listener.onAdDisplayed(ad);
            StubAnswers.log(label + " onAdRevenuePaid adUnitId:" + adUnitId
                    + " revenue:" + ad.getRevenue());
            revenueListener.onAdRevenuePaid(ad);
            onShown(ad);
            StubAnswers.log(label + " onAdHidden adUnitId:" + adUnitId);
            listener.onAdHidden(ad);
        });
    }

    /** Runs between onAdRevenuePaid and onAdHidden; the rewarded ad rewards the user here. */
    void onShown(StubMaxAd ad) {
    }
}
