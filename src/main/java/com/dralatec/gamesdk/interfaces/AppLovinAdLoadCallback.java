package com.dralatec.gamesdk.interfaces;

/**
 * Registered through GamePresenter.showAdType before each banner, interstitial or rewarded
 * request.
 */
public interface AppLovinAdLoadCallback {

    void onAdLoaded(String adType, String extraJson);

    void onAdLoadFailed(String adType, String errorCode, int errorCodeInt, String extraJson);
}
