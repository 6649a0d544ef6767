/*
 * Listener told when an ad of a given type and unit id loads, or fails to load with an error code
 * and message.
 */
package com.dralatec.gamesdk.interfaces;

public interface AppLovinAdLoadCallback {

    void onAdLoaded(String adType, String adUnitId);

    void onAdLoadFailed(String adType, String adUnitId, int errorCode, String errorMessage);
}
