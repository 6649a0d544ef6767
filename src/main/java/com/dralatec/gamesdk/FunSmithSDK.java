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

    public static final int ENV_PRODUCTION = SdkEnvironment.ENV_PRODUCTION;
    public static final int ENV_TEST = SdkEnvironment.ENV_TEST;

    private static volatile FunSmithSDK instance;
    public static InitData mInitData;

    private FunSmithSDK() {
    }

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

    public static void setTestEnvironment(boolean isDebug) {
        SdkEnvironment.setTestEnvironment(isDebug);
    }

    public void initApp(Application game) {
        mInitData = StringUtilsNew.loadInitDataFromAssets(game);
        GamePresenter.getInstance().initParms(game, mInitData);
    }

    public void showPrivacyAgreementIfNeeded(Activity activity, final PrivacyAgreementCallback callback) {
        PrivacyAgreementDialog.showIfNeeded(activity, new PrivacyAgreementDialog.OnAcceptedListener() {
            @Override
            public void onAccepted() {
                if (callback != null) {
                    callback.onAccepted();
                }
            }
        });
    }

    public void onCreate(Activity Activity, final InitCallback mInitCallback) {
        GamePresenter.gameActivity = Activity;//设置游戏主activity
        FirebaseUtil.requestNotificationPermission(Activity);
        GamePresenter.getInstance().onCreate(Activity, mInitCallback);
    }

    public void onStart(Activity Activity) {
    }

    public void onResume(Activity Activity) {
    }

    public void onPause(Activity Activity) {
    }

    public void onDestroy(Activity Activity) {

    }

    public void onRestart(Activity Activity) {
    }

    public void onStop(Activity Activity) {
    }

    public void onNewIntent(Activity Activity, Intent intent) {
    }

    public void playLog(String logString, String userId, String time, String errorPos, String path) {
    }

    public void onActivityResult(Activity Activity, int i, int i1, Intent intent) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        FirebaseUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onSaveInstanceState(Activity Activity, Bundle bundle) {
    }

    public void onWindowFocusChanged(Activity Activity, boolean b) {
    }

    public void onConfigurationChanged(Activity Activity, Configuration newConfig) {
    }

    public void exit(final Activity iContext, final YKExitCallback mYKExitCallback) {
        AppUtil.exit(iContext, mYKExitCallback);
    }

    public void login(final Activity iContext, final YKLoginCallback loginCallback) {
        GamePresenter.loginCallback = loginCallback;
        GamePresenter.getInstance().loginSuccess();
    }

    public void recharge(final Activity Activity,
                         final YKPayCallback mYKPayCallback,
                         final String productId,
                         final String eventName,
                         final String moneyAmount,
                         final String Currency,
                         final String extrasGoods,
                         final String serverId,
                         final String roleId,
                         final String roleName,
                         final String uid,
                         final String roleLevel,
                         final String vipLevel,
                         final String partyName,
                         final String gold,
                         final String extrasParams) {
        GooglePayUtil.pay(Activity, mYKPayCallback, productId, eventName, moneyAmount, Currency, extrasGoods, serverId, roleId, roleName, uid, roleLevel, vipLevel, partyName, gold, extrasParams);
    }

    public void queryGooglePayProducts(final Activity activity, String productIds, final GooglePayProductCallback callback) {
        GooglePayUtil.queryProducts(activity, StringUtilsNew.parseGooglePayProductIds(productIds), callback);
    }

    public void createRole(String zoneId,
                           String zonceName,
                           String roleId,
                           String roleName) {
        ThinkingDataUtil.createRole(roleName, roleId);
    }

    public void updateRoleGrade(String zoneId,
                                String zoneName,
                                String roleId,
                                String roleName,
                                String roleLevel) {
        ThinkingDataUtil.updateLevel(roleName, roleId, roleLevel);
    }

    public void customEvent(String eventName, String value) {
        GamePresenter.getInstance().customEvent(eventName, value);
    }

    public void showAdType(Activity iContext, String adUnitId, String eventName, final AppLovinAdLoadCallback appLovinAdLoadCallback) {
        GamePresenter.getInstance().showAdType(iContext, adUnitId, eventName, appLovinAdLoadCallback);
    }

    public void closeBannerAd(Activity Activity) {
        GamePresenter.getInstance().closeBannerAd(Activity);
    }

    public boolean isAdReady(String adUnitId) {
        return GamePresenter.getInstance().isAdReady(adUnitId);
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
        AppLovinUtil.setUserIdentifier(openid);
        ThinkingDataUtil.login();
    }

    public void Logout() {
        GamePresenter.getInstance().logout();
    }

    public void openSupportEmail(final Activity iContext, String uid) {
        EmailSupportUtil.openSupportEmail(iContext, uid);
    }

    public void userSet(String properties) {
        ThinkingDataUtil.userSet(properties);
    }

    public interface PrivacyAgreementCallback {
        void onAccepted();
    }
}
