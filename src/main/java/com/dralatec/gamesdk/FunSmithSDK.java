/*
 * Singleton facade that a game calls for SDK features, forwarding almost every call to
 * GamePresenter or to the analytics, ad, payment, Firebase, email and exit helpers. Setup order
 * matters: initApp loads InitData from assets into the static mInitData and passes it to
 * GamePresenter, and onCreate stores the game Activity on GamePresenter, requests notification
 * permission and starts the presenter's own onCreate. Most lifecycle hooks are empty;
 * onRequestPermissionsResult is the only one that forwards anything. The class itself keeps no
 * state besides the singleton and mInitData.
 */
package com.dralatec.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dralatec.gamesdk.config.SdkEnvironment;
import com.dralatec.gamesdk.data.InitData;
import com.dralatec.gamesdk.guanggao.AppLovinUtil;
import com.dralatec.gamesdk.guanggao.FirebaseUtil;
import com.dralatec.gamesdk.guanggao.GooglePayUtil;
import com.dralatec.gamesdk.guanggao.ThinkingDataUtil;
import com.dralatec.gamesdk.interfaces.AppLovinAdLoadCallback;
import com.dralatec.gamesdk.interfaces.GooglePayProductCallback;
import com.dralatec.gamesdk.interfaces.InitCallback;
import com.dralatec.gamesdk.interfaces.YKExitCallback;
import com.dralatec.gamesdk.interfaces.YKLoginCallback;
import com.dralatec.gamesdk.interfaces.YKPayCallback;
import com.dralatec.gamesdk.module.GamePresenter;
import com.dralatec.gamesdk.module.email.EmailSupportUtil;
import com.dralatec.gamesdk.ui.PrivacyAgreementDialog;
import com.dralatec.gamesdk.util.AppUtil;
import com.dralatec.gamesdk.util.StringUtilsNew;

/**
 * SDK入口类
 */
public class FunSmithSDK {

    /**
     * Mirrors SdkEnvironment's values so games can refer to them through this class.
     */
    public static final int ENV_PRODUCTION = SdkEnvironment.ENV_PRODUCTION;
    public static final int ENV_TEST = SdkEnvironment.ENV_TEST;

    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly constructed instance.
     */
    private static volatile FunSmithSDK instance;
    /**
     * Null until initApp runs; reassigned on every initApp call.
     */
    public static InitData mInitData;

    private FunSmithSDK() {
    }

    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both passed the outer check from each creating one.
     */
    public static FunSmithSDK getInstance() {
        if (instance == null) {
            synchronized (FunSmithSDK.class) {
                if (instance == null) {
                    instance = new FunSmithSDK();
                }
            }
        }
        return instance;
    }

    /**
     * Goes through SdkEnvironment's public setter, which also latches the choice so a later config
     * string cannot override it.
     */
    public static void setTestEnvironment(boolean isDebug) {
        SdkEnvironment.setTestEnvironment(isDebug);
    }

    /**
     * Until this runs, mInitData stays null and GamePresenter has not received the loaded data.
     */
    public void initApp(Application game) {
        mInitData = StringUtilsNew.loadInitDataFromAssets(game);
        GamePresenter.getInstance().initParms(game, mInitData);
    }

    public void showPrivacyAgreementIfNeeded(Activity activity, final PrivacyAgreementCallback callback) {
        // The wrapper lets the game pass a null callback without a crash.
        PrivacyAgreementDialog.showIfNeeded(activity, new PrivacyAgreementDialog.OnAcceptedListener() {
            @Override
            public void onAccepted() {
                if (callback != null) {
                    callback.onAccepted();
                }
            }
        });
    }

    public void onCreate(Activity activity, final InitCallback initCallback) {
        // Stored before the presenter's onCreate runs, so the presenter already has the Activity
        // when its initialization starts.
        GamePresenter.gameActivity = activity;//设置游戏主activity
        FirebaseUtil.requestNotificationPermission(activity);
        GamePresenter.getInstance().onCreate(activity, initCallback);
    }

    /**
     * Lifecycle hooks are no-ops; the game can still call them.
     */
    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {

    }

    public void onRestart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    /**
     * All arguments are ignored.
     */
    public void playLog(String serverId, String roleId, String roleName, String roleLevel, String roleCreateTime) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Passes permission results to FirebaseUtil, the counterpart of the notification
        // permission request made in onCreate; the activity is unused.
        FirebaseUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    public void exit(final Activity activity, final YKExitCallback exitCallback) {
        AppUtil.exit(activity, exitCallback);
    }

    public void login(final Activity activity, final YKLoginCallback loginCallback) {
        // The callback lives in a static field, so each call replaces the previous one;
        // loginSuccess is then invoked directly and the activity is unused.
        GamePresenter.loginCallback = loginCallback;
        GamePresenter.getInstance().loginSuccess();
    }

    public void recharge(final Activity activity,
                         final YKPayCallback payCallback,
                         final String money,
                         final String currency,
                         final String orderId,
                         final String productId,
                         final String productName,
                         final String serverId,
                         final String serverName,
                         final String sdkUid,
                         final String roleId,
                         final String roleName,
                         final String level,
                         final String callbackUrl,
                         final String extra1,
                         final String extra2) {
        // All sixteen payment arguments are forwarded unchanged and in the same order.
        GooglePayUtil.pay(activity, payCallback, money, currency, orderId, productId, productName, serverId, serverName, sdkUid, roleId, roleName, level, callbackUrl, extra1, extra2);
    }

    public void queryGooglePayProducts(final Activity activity, String productIds, final GooglePayProductCallback callback) {
        // The single productIds string is split into ids by StringUtilsNew before the query.
        GooglePayUtil.queryProducts(activity, StringUtilsNew.parseGooglePayProductIds(productIds), callback);
    }

    public void createRole(String zoneId,
                           String zoneName,
                           String roleId,
                           String roleName) {
        // zoneId and zoneName are dropped, and note the argument order flips: roleName goes first,
        // then roleId.
        ThinkingDataUtil.createRole(roleName, roleId);
    }

    public void updateRoleGrade(String zoneId,
                                String zoneName,
                                String roleId,
                                String roleName,
                                String roleLevel) {
        // Zone arguments are dropped; role name, id and level are passed in that order.
        ThinkingDataUtil.updateLevel(roleName, roleId, roleLevel);
    }

    public void customEvent(String eventName, String value) {
        GamePresenter.getInstance().customEvent(eventName, value);
    }

    public void showAdType(Activity activity, String adType, String parmJson, final AppLovinAdLoadCallback appLovinAdLoadCallback) {
        GamePresenter.getInstance().showAdType(activity, adType, parmJson, appLovinAdLoadCallback);
    }

    public void closeBannerAd(Activity activity) {
        GamePresenter.getInstance().closeBannerAd(activity);
    }

    public boolean isAdReady(String adType) {
        return GamePresenter.getInstance().isAdReady(adType);
    }

    public String getAdReadyJson() {
        return GamePresenter.getInstance().getAdReadyJson();
    }

    /**
     * 登录成功后调用
     *
     * @param openid 用户唯一id(openid)
     */
    public void Login(String openid) {
        // Unlike login, this only tags analytics: the openid becomes the AppLovin user identifier,
        // and ThinkingData gets a login call without it.
        AppLovinUtil.setUserIdentifier(openid);
        ThinkingDataUtil.login();
    }

    public void Logout() {
        // Logout cleanup is left entirely to the presenter.
        GamePresenter.getInstance().logout();
    }

    public void openSupportEmail(final Activity activity, String emailJson) {
        EmailSupportUtil.openSupportEmail(activity, emailJson);
    }

    public void userSet(String properties) {
        ThinkingDataUtil.userSet(properties);
    }

    /**
     * Fired once the privacy agreement dialog reports acceptance.
     */
    public interface PrivacyAgreementCallback {
        void onAccepted();
    }
}
