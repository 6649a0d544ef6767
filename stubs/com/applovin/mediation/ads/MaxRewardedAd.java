/**
 * Stand-in for AppLovin MAX's MaxRewardedAd: one instance per ad unit id, answering like
 * FullscreenAdStub, and showAd rewards the user with 1 "coins" before onAdHidden.
 */
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends FullscreenAdStub {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private static final MaxReward REWARD = new MaxReward() {
        @Override
        public String getLabel() {
            return "coins";
        }

        @Override
        public int getAmount() {
            return 1;
        }
    };

    private MaxRewardedAdListener rewardedListener;

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId, MaxAdFormat.REWARDED);
    }

    public static MaxRewardedAd getInstance(String adUnitId) {
        MaxRewardedAd ad = INSTANCES.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            INSTANCES.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
        this.rewardedListener = listener;
    }

    /**
     * Rewards on every show, with no need for the ad to be watched to the end as MAX requires.
     */
    @Override
    void onShown(StubMaxAd ad) {
        StubAnswers.log("REWARDED onUserRewarded adUnitId:" + ad.getAdUnitId()
                + " reward:" + REWARD.getAmount() + " " + REWARD.getLabel());
        rewardedListener.onUserRewarded(ad, REWARD);
    }
}
