/**
 * Stand-in for AppLovin MAX's MaxAdView: a blank banner View built on the context given to
 * AppLovinSdk.getInstance. loadAd answers onAdLoaded or, without a network, onAdLoadFailed. Once it
 * is both loaded and started (startAutoRefresh, either order) it reports one impression per start:
 * onAdDisplayed then onAdRevenuePaid. stopAutoRefresh cancels an impression not yet reported.
 */
package com.applovin.mediation.ads;

import android.view.View;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxAdView extends View {
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private StubMaxAd loadedAd;
    /** True from startAutoRefresh until its impression is reported or stopAutoRefresh. */
    private boolean impressionDue;
    /** Changes on every start and stop, so a posted impression from an older start is dropped. */
    private int refreshSession;

    public MaxAdView(String adUnitId) {
        super(AppLovinSdk.stubContext());
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        final boolean online = StubAnswers.hasNetwork();
        StubAnswers.log("BANNER loadAd adUnitId:" + adUnitId + " online:" + online);
        StubAnswers.post(() -> {
            if (!online) {
                loadedAd = null;
                StubAnswers.log("BANNER onAdLoadFailed adUnitId:" + adUnitId + " -1009 No network");
                listener.onAdLoadFailed(adUnitId, StubAnswers.noNetworkError());
                return;
            }
            loadedAd = new StubMaxAd(adUnitId, MaxAdFormat.BANNER);
            StubAnswers.log("BANNER onAdLoaded adUnitId:" + adUnitId);
            listener.onAdLoaded(loadedAd);
            reportImpressionIfDue();
        });
    }

    public void startAutoRefresh() {
        StubAnswers.log("BANNER startAutoRefresh adUnitId:" + adUnitId);
        refreshSession++;
        impressionDue = true;
        reportImpressionIfDue();
    }

    public void stopAutoRefresh() {
        StubAnswers.log("BANNER stopAutoRefresh adUnitId:" + adUnitId);
        refreshSession++;
        impressionDue = false;
    }

    private void reportImpressionIfDue() {
        if (!impressionDue || loadedAd == null) {
            return;
        }
        impressionDue = false;
        final StubMaxAd ad = loadedAd;
        final int session = refreshSession;
        ad.markImpression();
        StubAnswers.post(() -> {
            if (session != refreshSession) {
                return;
            }
            StubAnswers.log("BANNER onAdDisplayed adUnitId:" + adUnitId);
            listener.onAdDisplayed(ad);
            StubAnswers.log("BANNER onAdRevenuePaid adUnitId:" + adUnitId
                    + " revenue:" + ad.getRevenue());
            revenueListener.onAdRevenuePaid(ad);
        });
    }
}
