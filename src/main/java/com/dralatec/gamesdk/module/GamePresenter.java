/*
 * Process-wide singleton that game code calls for SDK setup, the minor-player age check, a
 * repeating heartbeat, analytics events and AppLovin ads. initParms copies the game's InitData
 * into static fields of YKConfig and of the Adjust, ThinkingData and AppLovin helpers. onCreate
 * stores the init callback and starts ThinkingData. fangchengmi sorts a player by age and, for a
 * minor on day type 1, starts a Handler loop that runs once a minute until heartbeatDestory or
 * logout removes it. Listeners are held in static fields, so each new assignment replaces the one
 * every later call uses.
 */
package com.dralatec.gamesdk.module;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import com.dralatec.gamesdk.config.InitCofig;
import com.dralatec.gamesdk.config.InterfaceApiBeanNew;
import com.dralatec.gamesdk.config.SdkEnvironment;
import com.dralatec.gamesdk.config.YKConfig;
import com.dralatec.gamesdk.data.InitData;
import com.dralatec.gamesdk.data.LoginBean;
import com.dralatec.gamesdk.guanggao.AdjustUtil;
import com.dralatec.gamesdk.guanggao.AppLovinUtil;
import com.dralatec.gamesdk.guanggao.FirebaseUtil;
import com.dralatec.gamesdk.guanggao.ThinkingDataUtil;
import com.dralatec.gamesdk.interfaces.ApiService;
import com.dralatec.gamesdk.interfaces.AppLovinAdLoadCallback;
import com.dralatec.gamesdk.interfaces.FangChenMiCallback;
import com.dralatec.gamesdk.interfaces.InitCallback;
import com.dralatec.gamesdk.interfaces.YKLoginCallback;
import com.dralatec.gamesdk.net.NetworkUtil;
import com.dralatec.gamesdk.util.AppUtil;
import com.dralatec.gamesdk.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GamePresenter {
    /**
     * volatile makes getInstance's double-checked locking see a fully built object when another
     * thread created it.
     */
    private static volatile GamePresenter instance;
    public static YKLoginCallback loginCallback;
    public static InitCallback initCallback;
    public static InitCofig initCofig;
    public static InterfaceApiBeanNew interfaceApiBean;
    public static Activity gameActivity;
    static boolean isFirst = true;
    public static boolean isShiEr;
    private GamePresenter() {
    }

    /**
     * The unlocked first check avoids synchronizing once the instance exists; the second check
     * inside the lock stops two threads that both saw null from creating two instances.
     */
    public static GamePresenter getInstance() {
        if (instance == null) {
            synchronized (GamePresenter.class) {
                if (instance == null) {
                    instance = new GamePresenter();
                }
            }
        }
        return instance;
    }

    /**
     * Stops the heartbeat loop before the analytics logouts, then tells the login listener, if any.
     */
    public void logout() {
        isFirst = true;
        heartbeatDestory();
        FirebaseUtil.logout();
        ThinkingDataUtil.logout();
        // loginCallback may not be set when logout runs, so the listener is told only if one
        // exists.
        if (loginCallback != null) {
            loginCallback.onLogout();
        }
    }

    /**
     * 初始化相关参数
     *
     * @param data 游戏方提供的参数
     *             public String gameId;
     *             public String gameKey;
     *             public String channle;
     */
    public void initParms(Application application, InitData data) {
        // Every field of data is read with no null check, so a null data throws
        // NullPointerException; the helpers' static keys stay unset until this runs.
        LogUtil.e("GamePresenter initParms environment:" + (SdkEnvironment.getEnvironmentName()));
        YKConfig.gameId = data.gameId;
        YKConfig.gameKey = data.gameKey;
        // Version code and name come from the application's own package through AppUtil, not from
        // InitData.
        YKConfig.appVersion = AppUtil.getAppVersionCode(application);
        YKConfig.appVersionName = AppUtil.getVersionName(application);
        YKConfig.channle = data.channle;

        AdjustUtil.ADJUST_APP_TOKEN = data.ADJUST_APP_TOKEN;
        AdjustUtil.ADJUST_APP_ACTIIVE_TOKEN = data.ADJUST_APP_ACTIIVE_TOKEN;
        AdjustUtil.ADJUST_APP_PAY_TOKEN = data.ADJUST_APP_PAY_TOKEN;

        ThinkingDataUtil.TD_APP_ID = data.TD_APP_ID;
        ThinkingDataUtil.TD_SERVER_URL = data.TD_SERVER_URL;

        AppLovinUtil.APPLOVIN_SDK_KEY = data.APPLOVIN_SDK_KEY;
        AppLovinUtil.BANNER_AD_UNIT_ID = data.BANNER_AD_UNIT_ID;
        AppLovinUtil.INTERSTITIAL_AD_UNIT_ID = data.INTERSTITIAL_AD_UNIT_ID;
        AppLovinUtil.REWARDED_AD_UNIT_ID = data.REWARDED_AD_UNIT_ID;
    }


    /**
     *  age 为 0 表示未实名，否则为玩家年龄；12 到 17 岁只在 dayTypeInt 为 1 时启动心跳
     */
    public void fangchengmi(int age, int dayTypeInt, long time, String serverId, Activity activity, FangChenMiCallback callback) {
        LogUtil.e("fangchengmi dayTypeInt ："+dayTypeInt);
        // Traced: age 0 calls unRealName; age 20 calls adultAlready; age 8 only logs and returns
        // with no callback; age 15 with dayTypeInt 1 starts the heartbeat with serverId as its
        // token, then calls isHolidayTime; age 15 with dayTypeInt 2 only logs. callback is used
        // without a null check in every branch that calls it.
        if (age == 0) {
            LogUtil.e("fangchengmi 未实名，去实名");
            callback.unRealName();
            return;
        } else if (age >= 18) {
            LogUtil.e("fangchengmi 已成年，实名成功");
            callback.adultAlready();
            return;
        } else if (age < 12) {
            LogUtil.e("fangchengmi 小于12岁，禁止游戏");
            return;
        } else if (age > 11 && age < 18) {
            // isShiEr is set only here, for ages 12 to 17, and nothing in this class sets it back
            // to false.
            isShiEr = true;
        }
        if (dayTypeInt == 1) {
            LogUtil.e("fangchengmi 未成年: 当前时间在晚上8点到9点之间");
            // getInstance() returns this same singleton, so this call is the same as calling
            // heartbeatTask directly.
            getInstance().heartbeatTask(activity, serverId);
            callback.isHolidayTime();
        } else {
            LogUtil.e("fangchengmi 未成年: 不是节假日时间");
        }
    }


    /**
     * Each call stops the loop before it and replaces handler and heartbeatRunnable. new Handler()
     * binds to the calling thread's Looper and throws on a thread without one.
     */
    public void heartbeatTask(Activity activity, String token) {
        // Without this step, a second call would leave the earlier runnable reposting itself on
        // its own schedule next to the new one.
        heartbeatDestory();
        // Create a Handler
        handler = new Handler();
        // Create a Runnable
        heartbeatRunnable = new Runnable() {
            // The runnable reposts itself after each run, so once the first post fires, the loop
            // keeps going every 60 seconds until heartbeatDestory removes the pending post.
            @Override
            public void run() {
                // Execute your heartbeat request here
                sendHeartbeatRequest(token, activity);

                // Schedule next execution after delay
                handler.postDelayed(this, 60000L); // Repeat every 1 minute (60000 milliseconds)
            }
        };

        // Schedule first execution
        handler.post(heartbeatRunnable);
    }

    /**
     * The null check lets this run before any heartbeatTask. Only posts of the current
     * heartbeatRunnable are removed, and the handler and runnable are kept.
     */
    public void heartbeatDestory() {
        // Remove callbacks when no longer needed
        if (handler != null) {
            handler.removeCallbacks(heartbeatRunnable);
        }
    }

    /**
     * These are instance fields, but because the class is a singleton there is one heartbeat loop
     * per process.
     */
    private Handler handler;
    private Runnable heartbeatRunnable;

    /**
     * Logs the heartbeat endpoint, built by joining baseUrl with the heartBeat path.
     */
    private void sendHeartbeatRequest(String token, Activity activity) {
        LogUtil.e("Sending heartbeat request...");
        LogUtil.e("aesData url :" + ApiService.baseUrl + ApiService.heartBeat);
    }

    /**
     * 初始化请求配置接口
     */
    public void initConfig() {
        LogUtil.e("initConfig new start");
        // Request parameters start as an empty map that NetworkUtil fills, then NetworkUtil adds
        // its HTTP parameters to it.
        Map<String, String> params = NetworkUtil.addMapExt(new HashMap<>());
        NetworkUtil.addHttpParms(params);
        // The signature is computed over SortArray's sorted list, so every parameter must be added
        // before SortArray.
        List<String> sortedParams = NetworkUtil.SortArray(params);
        // The sorted list is passed together with the config endpoint path.
        NetworkUtil.addSignData(sortedParams, ApiService.config);
        LogUtil.e("initConfig new end");
    }


    public void finishGame(Activity activity) {
        System.exit(0);
        activity.finish();
        gameActivity.finish();
    }

    /**
     * Builds the LoginBean with the uid taken from YKConfig.ADID and fixed token and time strings,
     * then hands it to loginCallback; it throws NullPointerException if no login listener has been
     * set.
     */
    public void loginSuccess() {
        LoginBean userInfo = new LoginBean();
        userInfo.setUid(YKConfig.ADID);
        userInfo.setToken("222");
        userInfo.setTime("3333");
        loginCallback.onLoginSuccess(userInfo);
    }

    /**
     * 事件统计
     *
     * @param eventName 事件名称
     * @param eventData:： 事件下的一些参数
     */
    public void Track(String eventName, String eventData) {
    }

    /**
     * eventData must be JSON object text; a parse failure is rethrown unchecked as
     * RuntimeException, so bad input reaches the caller instead of being dropped.
     */
    public void customEvent(String eventName, String eventData) {
        try {
            ThinkingDataUtil.trackEvent(eventName, new JSONObject(eventData));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * initParms assigns ThinkingDataUtil's app id and server URL, so calling it before onCreate
     * means they are set when init runs.
     */
    public void onCreate(Activity activity, InitCallback callback) {
        GamePresenter.initCallback = callback;
        ThinkingDataUtil.init(activity);
    }

    /**
     * Lets callers that have no ad parameters use the four-argument form.
     */
    public void showAdType(Activity activity, String adType, AppLovinAdLoadCallback adLoadCallback) {
        // "{}" is an empty JSON object used as the default parmJson.
        showAdType(activity, adType, "{}", adLoadCallback);
    }

    public void showAdType(Activity activity, String adType, String parmJson, AppLovinAdLoadCallback adLoadCallback) {
        // The callback is registered before the switch, so it replaces the previous one even when
        // adType matches no case and no ad is shown. A null adType makes the String switch throw
        // NullPointerException.
        AppLovinUtil.setAdLoadCallback(adLoadCallback);
        // "1" 横幅，"2" 插屏，"3" 激励
        switch (adType) {
            case AppLovinUtil.APPLOVIN_BANNER_CODE:
                AppLovinUtil.showBannerAd(activity, parmJson);
                break;
            case AppLovinUtil.APPLOVIN_INTERSTITIAL_CODE:
                AppLovinUtil.showInterstitialAd(activity, parmJson);
                break;
            case AppLovinUtil.APPLOVIN_REWARDED_CODE:
                AppLovinUtil.showRewardedAd(activity, parmJson);
                break;
        }
    }

    public void closeBannerAd(Activity activity) {
        AppLovinUtil.closeBannerAd(activity);
    }

    /**
     * Delegates to AppLovinUtil with the same type codes that showAdType uses.
     */
    public boolean isAdReady(String adType) {
        return AppLovinUtil.isAdReady(adType);
    }

    /**
     * Returns AppLovinUtil's readiness summary as JSON text.
     */
    public String getAdReadyJson() {
        return AppLovinUtil.getAdReadyJson();
    }

}
