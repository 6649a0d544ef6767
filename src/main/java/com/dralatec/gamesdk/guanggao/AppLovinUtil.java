/*
 * Static facade for AppLovin ads: each method passes its arguments unchanged to the matching
 * AppLovinManager method and returns its result, with no logic of its own. The public static
 * fields hold the SDK key, ad unit IDs and format codes as shared configuration. init is called
 * from AdjustUtil.getGoogleAdid after the Google ad ID lookup returns.
 */
package com.dralatec.gamesdk.guanggao;

import android.app.Activity;
import android.content.Context;

import com.applovin.sdk.AppLovinSdk;
import com.dralatec.gamesdk.interfaces.AppLovinAdLoadCallback;
import com.dralatec.gamesdk.util.AppLovinTestDeviceConfig;

import java.util.List;

/**
 * 广告管理器入口，全部委托给 AppLovinManager
 */

public class AppLovinUtil {
    /**
     * String codes for the three ad formats.
     */
    public static final String APPLOVIN_BANNER_CODE = "1";
    public static final String APPLOVIN_INTERSTITIAL_CODE = "2";
    public static final String APPLOVIN_REWARDED_CODE = "3";

    public static String APPLOVIN_SDK_KEY = "你的AppLovinSdkKey";

    public static String BANNER_AD_UNIT_ID = "";
    public static String INTERSTITIAL_AD_UNIT_ID = "";
    public static String REWARDED_AD_UNIT_ID = "";

    //测试设备的广告id
    public static final List<String> TEST_DEVICE_ADVERTISING_IDS = AppLovinTestDeviceConfig.TEST_DEVICE_ADVERTISING_IDS;

    public static List<String> getTestDeviceAdvertisingIds() {
        return AppLovinTestDeviceConfig.getTestDeviceAdvertisingIds();
    }


    /**
     * Private, so the class is used only through its static members.
     */
    private AppLovinUtil() {
    }

    public static void init(Context application) {
        AppLovinManager.init(application);
    }

    public static void setAdLoadCallback(AppLovinAdLoadCallback callback) {
        AppLovinManager.setAdLoadCallback(callback);
    }

    public static void showBannerAd(Activity activity, String parmJson) {
        AppLovinManager.showBannerAd(activity, parmJson);
    }

    public static void closeBannerAd(Activity activity) {
        AppLovinManager.closeBannerAd(activity);
    }

    public static void showInterstitialAd(Activity activity, String parmJson) {
        AppLovinManager.showInterstitialAd(activity, parmJson);
    }

    public static void showRewardedAd(Activity activity, String parmJson) {
        AppLovinManager.showRewardedAd(activity, parmJson);
    }

    public static AppLovinSdk getSdk() {
        return AppLovinManager.getSdk();
    }

    public static boolean isAdReady(String code) {
        return AppLovinManager.isAdReady(code);
    }

    public static String getAdReadyJson() {
        return AppLovinManager.getAdReadyJson();
    }

    public static void setUserIdentifier(String userid) {
        AppLovinManager.setUserIdentifier(userid);
    }


}
