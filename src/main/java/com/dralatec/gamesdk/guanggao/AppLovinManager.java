/*
 * Drives AppLovin MAX banner, interstitial and rewarded ads through static state shared by every
 * method. init starts the SDK once and, in its callback, preloads all three formats; a network
 * listener later clears stuck loading flags and preloads again. Each show call stores the caller's
 * parameter JSON, sets a per-type show-requested flag, reports an ad request to ThinkingData, then
 * either shows a ready ad on the UI thread or parks the Activity in a weak reference so the load
 * callback shows it once. The shared revenue listener sends ThinkingData and Adjust revenue events
 * and clears the flag, while load and display failures send ad_show_fail only while the flag is
 * still set. No ad object is created or loaded until init has succeeded.
 */
package com.dralatec.gamesdk.guanggao;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.dralatec.gamesdk.config.SdkEnvironment;
import com.dralatec.gamesdk.interfaces.AppLovinAdLoadCallback;
import com.dralatec.gamesdk.util.AppLovinInitBlockUtil;
import com.dralatec.gamesdk.util.LogUtil;
import com.dralatec.gamesdk.util.NetworkMonitorUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * AppLovin MAX 广告管理类。
 * 统一管理 Banner、Interstitial、Rewarded 的初始化、预加载、展示、关闭和状态查询。
 * sAdLoadCallback 只接收 AppLovin SDK 回调，不接管 ThinkingData 埋点上报。
 */
class AppLovinManager {
    /**
     * Two numbering schemes coexist. Inside this class AppLovinUtil's codes "1", "2" and "3" mean
     * Banner, Interstitial and Rewarded: in isShowRequested, clearShowRequested, isAdReady and the
     * business callback adType. The TD_* constants are what ThinkingData receives, and they run the
     * other way: "3" is Banner and "1" is Rewarded; Interstitial is "2" in both. Swapping a Banner
     * or Rewarded code sends flags and events to the wrong ad type.
     */
    private static final String TD_BANNER_AD_TYPE = "3";
    private static final String TD_INTERSTITIAL_AD_TYPE = "2";
    private static final String TD_REWARDED_AD_TYPE = "1";

    /**
     * Banner 广告 View 的默认高度（dp）。
     */
    private static final int BANNER_AD_HEIGHT_DP = 200;

    /**
     * AppLovin 是否已经 initialize 成功。
     */
    private static boolean sIsInit;

    /**
     * AppLovin 是否正在 initialize，避免重复初始化。
     */
    private static boolean sIsInitializing;

    /**
     * Banner 是否正在加载，避免重复触发 loadAd。
     */
    private static boolean sIsBannerLoading;

    /**
     * Interstitial 是否正在加载，避免重复触发 loadAd。
     */
    private static boolean sIsInterstitialLoading;

    /**
     * Rewarded 是否正在加载，避免重复触发 loadAd。
     */
    private static boolean sIsRewardedLoading;

    /**
     * init 保存的 Application Context。
     * 网络恢复监听会注册在这个 Context 上。
     */
    private static Context sAppContext;

    /**
     * 当前 AppLovin SDK 实例。
     */
    private static AppLovinSdk sAppLovinSdk;

    /**
     * Banner 广告 View。
     */
    private static MaxAdView sBannerAdView;

    /**
     * Interstitial 广告实例。
     */
    private static MaxInterstitialAd sInterstitialAd;

    /**
     * Rewarded 广告实例。
     */
    private static MaxRewardedAd sRewardedAd;

    /**
     * AppLovin 回调适配器，负责回调业务 loaded/failed。
     */
    private static AppLovinAdLoadCallback sAdLoadCallback;

    /**
     * Rewarded 等待广告加载完成后展示时的 Activity 弱引用，避免缓存导致内存泄漏。
     */
    private static WeakReference<Activity> sPendingRewardedActivityRef;

    /**
     * Interstitial 等待广告加载完成后展示时的 Activity 弱引用，避免缓存导致内存泄漏。
     */
    private static WeakReference<Activity> sPendingInterstitialActivityRef;

    /**
     * Rewarded 在广告未就绪时设置，广告加载完成后自动展示一次。
     */
    private static boolean sShouldShowRewardedWhenLoaded;

    /**
     * Interstitial 在广告未就绪时设置，广告加载完成后自动展示一次。
     */
    private static boolean sShouldShowInterstitialWhenLoaded;

    /**
     * Banner 是否已经加载成功，避免对已经就绪的 MaxAdView 重复触发 loadAd。
     */
    private static boolean sIsBannerLoaded;

    /**
     * 最近一次 Banner show 调用的参数，加载失败、展示失败和收益埋点会使用它。
     */
    private static String sBannerParmJson;

    /**
     * 最近一次 Interstitial show 调用的参数，加载失败、展示失败和收益埋点会使用它。
     */
    private static String sInterstitialParmJson;

    /**
     * 最近一次 Rewarded show 调用的参数，加载失败、展示失败和收益埋点会使用它。
     */
    private static String sRewardedParmJson;

    /**
     * 标记最近一次 Banner show 已呼叫。
     * 用于展示失败埋点和收益回调判断本轮 show 是否仍在进行。
     */
    private static boolean sBannerShowRequested;

    /**
     * 标记最近一次 Interstitial show 已呼叫。
     * 用于展示失败埋点和收益回调判断本轮 show 是否仍在进行。
     */
    private static boolean sInterstitialShowRequested;

    /**
     * 标记最近一次 Rewarded show 已呼叫。
     * 用于展示失败埋点和收益回调判断本轮 show 是否仍在进行。
     */
    private static boolean sRewardedShowRequested;

    /**
     * AppLovin 广告营收监听。
     * 统一在广告收益回调中触发 ThinkingData ad_show_success 与 Adjust ad revenue 上报。
     */
    private static final MaxAdRevenueListener sAdRevenueListener = new MaxAdRevenueListener() {
        // Shared by all three ad objects, so the ad type is recovered from the ad unit id rather
        // than from which object fired.
        @Override
        public void onAdRevenuePaid(MaxAd ad) {
            // With a null ad there is no unit id to match, so no event is sent and no show flag is
            // cleared.
            if (ad == null) {
                LogUtil.e("AppLovinUtil onAdRevenuePaid failed, ad is null");
                return;
            }
            try {
                LogUtil.e("AppLovinUtil onAdRevenuePaid getRevenue:" + ad.getRevenue());
                // An ad unit id that matches none of the three configured ids gives "", which
                // every flag helper below treats as no type.
                String sdkAdType = getSdkAdType(ad);
                JSONObject adEventJson = buildAdShowSuccessJson(getParmJson(ad), ad);
                // Zero or negative revenue skips both ThinkingData and Adjust, but the show flag
                // is still cleared below.
                if (ad.getRevenue() > 0) {
                    LogUtil.e("AppLovinUtil onAdRevenuePaid ad_show_success");
                    ThinkingDataUtil.ad_show_success(adEventJson);
                    AdjustUtil.trackAdRevenue(ad);
                }
                // Only banners fire the business onAdLoaded here, and only while the show flag is
                // set. Because the flag is cleared right after, the first paid banner impression
                // after showBannerAd notifies once; later auto-refreshed impressions do not.
                if (isShowRequested(sdkAdType) && AppLovinUtil.APPLOVIN_BANNER_CODE.equals(sdkAdType)) {
                    notifyAdLoaded(sdkAdType, ad.getAdUnitId());
                }
                // 收益回调代表广告真实展示成功，此时按需清除对应广告的 show 标记。
                clearShowRequested(sdkAdType);
            } catch (Exception e) {
                // If building the event JSON throws, the clear above is skipped, so the show flag
                // stays set for this type.
                LogUtil.e("AppLovinUtil onAdRevenuePaid error:" + e.getMessage());
            }
        }
    };

    /**
     * 防止外部直接 new AppLovinManager。
     */
    private AppLovinManager() {
    }

    /**
     * 初始化 AppLovin SDK。
     * 命中 AppLovinInitBlockUtil 设备规则时直接跳过初始化。
     *
     * @param application Application Context。
     */
    public static void init(Context application) {
        // Same as the two-argument overload, using the key defined in AppLovinUtil.
        init(application, AppLovinUtil.APPLOVIN_SDK_KEY);
    }

    /**
     * The guards run in a fixed order: null context, device rule, key, and then the single-run
     * check.
     */
    public static void init(Context application, String appLovinSdkKey) {
        if (application == null) {
            LogUtil.e("AppLovinUtil init failed, application is null");
            return;
        }
        // The device rule is checked before the key and the state flags, so a blocked device never
        // registers the network listener and never sets any flag.
        if (AppLovinInitBlockUtil.shouldSkipAppLovinInit()) {
            LogUtil.e("AppLovinUtil init skipped by device rule"
                    + "||isEmulator:" + ThinkingDataUtil.isSimulator()
                    + "||isOnePlus8Pro:" + AppLovinInitBlockUtil.isOnePlus8Pro());
            return;
        }
        // Rejects an empty key and the one fixed literal compared here. Both return before any
        // state changes.
        if (TextUtils.isEmpty(appLovinSdkKey) || "你的AppLovinSdkKey".equals(appLovinSdkKey)) {
            LogUtil.e("AppLovinUtil init failed, sdkKey is empty");
            return;
        }
        // Together the two flags make init single-shot: while a call is in progress, and for good
        // after success, further calls only log. sIsInit is never reset.
        if (sIsInit || sIsInitializing) {
            LogUtil.e("AppLovinUtil init ignored, SDK already initialized or initializing");
            return;
        }
        try {
            // 转存 ApplicationContext 给网络状态监听注册使用。
            final Context appContext = application.getApplicationContext();
            // Kept as an Application Context so the network listener can outlive any Activity.
            sAppContext = appContext;
            // Registered before initialize, so it exists even if initialize throws below. Its
            // listener ignores events until sIsInit is true.
            registerNetworkMonitor(appContext);

            // initialize 前置标记进行中，防止 SDK 初始化回调前重复触发 initialize。
            sIsInitializing = true;
            // sAppLovinSdk is assigned here, before initialization completes, so getSdk can return
            // non-null while sIsInit is still false.
            sAppLovinSdk = AppLovinSdk.getInstance(appContext);
            AppLovinSdkInitializationConfiguration.Builder configurationBuilder =
                    AppLovinSdkInitializationConfiguration.builder(appLovinSdkKey)
                            // AppLovin MAX 官方 mediation provider 固定为 max，不属于测试逻辑。
                            .setMediationProvider("max");
            // The ids are copied into a new list and passed on only when there is at least one.
            ArrayList<String> testDeviceAdvertisingIds = new ArrayList<>(
                    AppLovinUtil.getTestDeviceAdvertisingIds());
            if (!testDeviceAdvertisingIds.isEmpty()) {
                configurationBuilder.setTestDeviceAdvertisingIds(testDeviceAdvertisingIds);
                LogUtil.e("AppLovinUtil init setTestDeviceAdvertisingIds count:"
                        + testDeviceAdvertisingIds.size());
            }
            AppLovinSdkInitializationConfiguration initializationConfiguration = configurationBuilder
                    .build();
            // The callback receives the Application Context captured above, so preloaded ad
            // objects are not tied to any Activity.
            sAppLovinSdk.initialize(initializationConfiguration, new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(AppLovinSdkConfiguration sdkConfiguration) {
                    // Must be set before preloadAllAds, because each load method returns early
                    // through checkInit while sIsInit is false.
                    sIsInit = true;
                    sIsInitializing = false;
                    LogUtil.e("AppLovinUtil init success, environment:"
                            + SdkEnvironment.getEnvironmentName());
                    preloadAllAds(appContext);
                }
            });
        } catch (Exception e) {
            // 初始化异常时重置 loading 标记，允许后续重新调用 init。
            sIsInitializing = false;
            // Only sIsInitializing is rolled back. sAppContext and the network listener set above
            // stay in place when a later init is retried.
            LogUtil.e("AppLovinUtil init error:" + e.getMessage());
        }
    }

    /**
     * 预加载 Banner、Interstitial、Rewarded 三种广告。
     * SDK 初始化成功后由 init 主动调用。
     *
     * @param context 预加载使用的 Context。
     */
    public static void preloadAllAds(Context context) {
        // Each load call has its own init, unit id and loading guards. Calling this while loads
        // are running, or before init, only logs for those types.
        loadBannerAd(context);
        loadInterstitialAd(context);
        loadRewardedAd(context);
    }

    /**
     * 注册广告 SDK 专用网络状态监听。
     * 由 init 单次注册，不跟随 Activity 注销。
     *
     * @param application Application Context。
     */
    private static void registerNetworkMonitor(Context application) {
        // Registered under the tag "AppLovinUtil". The anonymous listener keeps a reference to the
        // Application Context passed in.
        NetworkMonitorUtil.registerNetworkAvailableListener(application, "AppLovinUtil",
                new NetworkMonitorUtil.NetworkAvailableListener() {
                    @Override
                    public void onNetworkAvailable() {
                        // Network events that arrive before SDK initialization finishes are
                        // dropped. The init callback does its own preload.
                        if (!sIsInit) {
                            LogUtil.e("AppLovinUtil network available ignored, sdk not init");
                            return;
                        }
                        // Must run before preloadAllAds, or a loading flag left true by a request
                        // that never returned would make the load guard skip that type.
                        resetLoadingStateForNetworkRecovery();
                        LogUtil.e("AppLovinUtil network recovered, preload all ads");
                        preloadAllAds(application.getApplicationContext());
                    }
                });
    }

    /**
     * 网络恢复后重置未完成的加载状态，避免断网期间卡住的 loading 标记阻止重新预加载。
     * 已经 ready 的广告保持不动。
     */
    private static void resetLoadingStateForNetworkRecovery() {
        // Banner readiness comes from the class's own loaded flag. The other two types ask the MAX
        // object through isReady, and a null object counts as not ready.
        if (!sIsBannerLoaded) {
            sIsBannerLoading = false;
        }
        if (sInterstitialAd == null || !sInterstitialAd.isReady()) {
            sIsInterstitialLoading = false;
        }
        if (sRewardedAd == null || !sRewardedAd.isReady()) {
            sIsRewardedLoading = false;
        }
        LogUtil.e("AppLovinUtil resetLoadingStateForNetworkRecovery"
                + "||bannerLoaded:" + sIsBannerLoaded
                + "||interReady:" + (sInterstitialAd != null && sInterstitialAd.isReady())
                + "||rewardReady:" + (sRewardedAd != null && sRewardedAd.isReady()));
    }

    /**
     * 设置 AppLovin 加载结果回调适配器。
     * 适配器只负责回调业务 loaded/failed，不接管 ThinkingData 上报。
     *
     * @param callback AppLovin 加载结果回调适配器。
     */
    public static void setAdLoadCallback(AppLovinAdLoadCallback callback) {
        // Passing null turns off business notifications, since both notify helpers check for null
        // before calling.
        sAdLoadCallback = callback;
    }

    /**
     * 展示 Banner 广告。
     * 会自动加入 Activity 的内容根布局并展示加载后的 Banner。
     *
     * @param activity 当前 Activity。
     * @param parmJson 广告参数 JSON，用于 ThinkingData 归因和展示事件透传。
     */
    public static void showBannerAd(Activity activity, String parmJson) {
        // Unlike the other show methods, this overload does not check init. The flag and the
        // ad_request event are set before the three-argument overload performs that check.
        LogUtil.e("AppLovinUtil showBannerAd start");
        if (activity == null) {
            LogUtil.e("AppLovinUtil showBannerAd failed, activity is null");
            return;
        }
        // Checked before the flag is set, so an empty unit id never leaves a banner show request
        // pending.
        if (isAdUnitIdEmpty("showBannerAd", AppLovinUtil.BANNER_AD_UNIT_ID)) {
            return;
        }
        // 新一轮 show 触发前清除旧请求标记，防止上一次未消费的标记影响本次回调判定。
        clearShowRequested(AppLovinUtil.APPLOVIN_BANNER_CODE);
        // The runnable below reads this field rather than parmJson. If two show calls land before
        // it runs, the later parameters are used.
        sBannerParmJson = parmJson;
        sBannerShowRequested = true;
        // Sent on the calling thread before the banner is attached, so a request event is recorded
        // even if the UI-thread step later fails or finds the SDK not initialized.
        ThinkingDataUtil.ad_request(parmJson, AppLovinUtil.BANNER_AD_UNIT_ID, TD_BANNER_AD_TYPE);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 直接使用 Activity 的 content 根布局作为默认挂载点。
                ViewGroup bannerContainer = activity.findViewById(android.R.id.content);
                showBannerAd(activity, bannerContainer, sBannerParmJson);
            }
        });
    }

    /**
     * 关闭并移除 Banner 广告。
     * 只针对本次调用走 Banner 关闭流程，不影响其他广告类型，并依赖 sBannerAdView 作为唯一条件。
     *
     * @param activity 当前 Activity。
     */
    public static void closeBannerAd(Activity activity) {
        // Cleared first, on the calling thread and even for a null Activity, so later banner load
        // or display failures no longer send ad_show_fail.
        clearShowRequested(AppLovinUtil.APPLOVIN_BANNER_CODE);
        if (activity == null) {
            LogUtil.e("AppLovinUtil closeBannerAd failed, activity is null");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Without a banner view there is nothing to hide. The early return still
                    // leaves the flag cleared.
                    if (sBannerAdView == null) {
                        LogUtil.e("AppLovinUtil closeBannerAd ignored, banner is null");
                        return;
                    }
                    // The view is hidden and detached but kept in sBannerAdView with
                    // sIsBannerLoaded unchanged. A later showBannerAd reattaches it and restarts
                    // refresh without a new load when it is already loaded.
                    sBannerAdView.stopAutoRefresh();
                    sBannerAdView.setVisibility(View.GONE);
                    // Detaches from whatever parent currently holds it, not only the container
                    // this class chose.
                    if (sBannerAdView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) sBannerAdView.getParent()).removeView(sBannerAdView);
                    }
                    LogUtil.e("AppLovinUtil closeBannerAd");
                } catch (Exception e) {
                    LogUtil.e("AppLovinUtil closeBannerAd error:" + e.getMessage());
                }
            }
        });
    }

    /**
     * 展示激励广告。
     * 如果 AppLovin 还没初始化，会直接忽略本次调用。
     *
     * @param activity 当前 Activity。
     * @param parmJson 广告参数 JSON，用于 ThinkingData 归因和展示失败事件透传。
     */
    public static void showRewardedAd(Activity activity, String parmJson) {
        // The null check and the init and unit id checks all come before any flag or event, so a
        // rejected call sends nothing to ThinkingData.
        if (activity == null) {
            LogUtil.e("AppLovinUtil showRewardedAd failed, activity is null");
            return;
        }
        if (!checkInit("showRewardedAd")) {
            return;
        }
        if (isAdUnitIdEmpty("showRewardedAd", AppLovinUtil.REWARDED_AD_UNIT_ID)) {
            return;
        }
        // 新一轮 show 触发前清除旧请求标记，防止上一次未消费的标记影响本次回调判定。
        clearShowRequested(AppLovinUtil.APPLOVIN_REWARDED_CODE);
        // Kept for the load-failure and display-failure callbacks, which report with the most
        // recent show parameters.
        sRewardedParmJson = parmJson;
        sRewardedShowRequested = true;
        // The request event goes out before the UI-thread work, so it is recorded whether the ad
        // then shows, waits or fails.
        ThinkingDataUtil.ad_request(parmJson, AppLovinUtil.REWARDED_AD_UNIT_ID, TD_REWARDED_AD_TYPE);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // With no ad object yet, the call is remembered as pending and loadRewardedAd
                    // creates and loads one. Its onAdLoaded then shows the ad through
                    // showPendingRewardedAd.
                    if (sRewardedAd == null) {
                        sShouldShowRewardedWhenLoaded = true;
                        sPendingRewardedActivityRef = new WeakReference<>(activity);
                        loadRewardedAd(activity);
                        return;
                    }
                    // A ready ad is shown at once. It is not ready when it is still loading, or
                    // after it has already been shown.
                    if (sRewardedAd.isReady()) {
                        // 页面收起或退出后不能再展示广告，直接上报本次 show 失败。
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            // Clears any earlier pending request so a later onAdLoaded does not
                            // show an ad to a closing page.
                            sShouldShowRewardedWhenLoaded = false;
                            sPendingRewardedActivityRef = null;
                            // The flag set above is still true, so this sends ad_show_fail once
                            // and clears it.
                            reportAdShowFailed(sRewardedParmJson, AppLovinUtil.REWARDED_AD_UNIT_ID, AppLovinUtil.APPLOVIN_REWARDED_CODE, TD_REWARDED_AD_TYPE);
                            LogUtil.e("AppLovinUtil showRewardedAd aborted, activity not alive");
                            return;
                        }
                        // Pending state is dropped before showAd so an onAdLoaded arriving
                        // afterward cannot show a second ad.
                        sShouldShowRewardedWhenLoaded = false;
                        sPendingRewardedActivityRef = null;
                        sRewardedAd.showAd(activity);
                        LogUtil.e("AppLovinUtil showRewardedAd");
                        return;
                    }
                    // If a load is already in flight, loadRewardedAd returns at its guard, and the
                    // pending request is served when that load finishes.
                    sShouldShowRewardedWhenLoaded = true;
                    sPendingRewardedActivityRef = new WeakReference<>(activity);
                    LogUtil.e("AppLovinUtil showRewardedAd waiting, ad not ready");
                    loadRewardedAd(activity);
                } catch (Exception e) {
                    // Any exception in the branches above ends this show round with one
                    // ad_show_fail, because reportAdShowFailed clears the flag it checks.
                    reportAdShowFailed(sRewardedParmJson, AppLovinUtil.REWARDED_AD_UNIT_ID, AppLovinUtil.APPLOVIN_REWARDED_CODE, TD_REWARDED_AD_TYPE);
                    LogUtil.e("AppLovinUtil showRewardedAd error:" + e.getMessage());
                }
            }
        });
    }

    /**
     * 加载 Banner 广告，并同步初始化 MaxAdView。
     * 会检查初始化状态、防止重复 loading，并注册 AppLovin Banner 回调适配器。
     *
     * @param activity 当前 Activity。
     */
    public static void loadBannerAd(Context activity) {
        // Called with the Application Context from init and the network listener, and with an
        // Activity from the show paths. The view is built only once, so whichever call comes first
        // creates it.
        LogUtil.e("AppLovinUtil loadBannerAd start AppLovinUtil.BANNER_AD_UNIT_ID:" + AppLovinUtil.BANNER_AD_UNIT_ID);
        if (activity == null) {
            LogUtil.e("AppLovinUtil loadBannerAd failed, context is null");
            return;
        }
        // Returns before the view is created, so sBannerAdView stays null until the SDK has
        // initialized.
        if (!checkInit("loadBannerAd")) {
            LogUtil.e("AppLovinUtil loadBannerAd failed, init not sccess");
            return;
        }
        if (isAdUnitIdEmpty("loadBannerAd", AppLovinUtil.BANNER_AD_UNIT_ID)) {
            return;
        }
        try {
            // The view and its listener are created once and reused for the life of the process.
            // Later calls only decide whether to call loadAd.
            if (sBannerAdView == null) {
                sBannerAdView = new MaxAdView(AppLovinUtil.BANNER_AD_UNIT_ID);
                // The shared revenue listener is what turns a banner impression into
                // ad_show_success and the business banner callback.
                sBannerAdView.setRevenueListener(sAdRevenueListener);
                sBannerAdView.setListener(new MaxAdViewAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd ad) {
                        // No pending-show step is needed for banners, because showBannerAd
                        // attaches the view to its container before the load finishes.
                        sIsBannerLoading = false;
                        sIsBannerLoaded = true;
                        LogUtil.e("AppLovinUtil banner loaded");
                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {
                        LogUtil.e("AppLovinUtil banner displayed");
                    }

                    @Override
                    public void onAdHidden(MaxAd ad) {
                        LogUtil.e("AppLovinUtil banner hidden");
                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {
                        LogUtil.e("AppLovinUtil banner clicked");
                    }

                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {
                        // Clearing the loaded flag here lets the next loadBannerAd or showBannerAd
                        // call request the banner again.
                        sIsBannerLoading = false;
                        sIsBannerLoaded = false;
                        // Failures while no show is requested, such as during preload, reach
                        // neither the business callback nor ThinkingData.
                        notifyBannerLoadFailedIfNeeded(adUnitId, error);
                        LogUtil.e("AppLovinUtil banner load failed:" + getErrorMsg(error));
                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                        // The parameters are looked up by unit id, which gives sBannerParmJson.
                        // The event is sent only while the banner show flag is set.
                        reportAdShowFailed(getParmJson(ad), getAdUnitId(ad, AppLovinUtil.BANNER_AD_UNIT_ID), AppLovinUtil.APPLOVIN_BANNER_CODE, TD_BANNER_AD_TYPE);
                        LogUtil.e("AppLovinUtil banner display failed:" + getErrorMsg(error));
                    }

                    @Override
                    public void onAdExpanded(MaxAd ad) {
                        LogUtil.e("AppLovinUtil banner expanded");
                    }

                    @Override
                    public void onAdCollapsed(MaxAd ad) {
                        LogUtil.e("AppLovinUtil banner collapsed");
                    }
                });
            }

            // The guard sits after creation, so the first call both builds the view and loads it.
            // Once a load succeeds, this method never calls loadAd again; new banners come from
            // the auto refresh started in showBannerAd.
            if (sIsBannerLoading || sIsBannerLoaded) {
                LogUtil.e("AppLovinUtil loadBannerAd ignored, loading or loaded");
                return;
            }
            // Set before loadAd so a second call made before the callback returns at the guard.
            // The catch below resets it if loadAd throws.
            sIsBannerLoading = true;
            sBannerAdView.loadAd();
            LogUtil.e("AppLovinUtil loadBannerAd");
        } catch (Exception e) {
            // Reset so the failed attempt does not block the next call at the guard.
            sIsBannerLoading = false;
            LogUtil.e("AppLovinUtil loadBannerAd error:" + e.getMessage());
        }
    }

    /**
     * 加载 Interstitial 广告。
     * 会检查初始化状态、防止重复 loading，并注册 AppLovin Interstitial 回调适配器。
     *
     * @param activity 当前 Activity。
     */
    public static void loadInterstitialAd(Context activity) {
        // Follows the same init, unit id and single-instance rules as loadBannerAd, but readiness
        // comes from the MAX object.
        if (activity == null) {
            LogUtil.e("AppLovinUtil loadInterstitialAd failed, context is null");
            return;
        }

        if (!checkInit("loadInterstitialAd")) {
            return;
        }
        if (isAdUnitIdEmpty("loadInterstitialAd", AppLovinUtil.INTERSTITIAL_AD_UNIT_ID)) {
            return;
        }
        try {
            // The interstitial object and its listener are created once, and later calls reuse
            // them.
            if (sInterstitialAd == null) {
                sInterstitialAd = new MaxInterstitialAd(AppLovinUtil.INTERSTITIAL_AD_UNIT_ID);
                sInterstitialAd.setRevenueListener(sAdRevenueListener);
                sInterstitialAd.setListener(new MaxAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd ad) {
                        sIsInterstitialLoading = false;
                        LogUtil.e("AppLovinUtil interstitial loaded");
                        // Each successful load checks whether a show call is waiting for it. A
                        // preload with nothing pending just stays ready.
                        showPendingInterstitialAd();
                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {
                        LogUtil.e("AppLovinUtil interstitial displayed");
                    }

                    @Override
                    public void onAdHidden(MaxAd ad) {
                        LogUtil.e("AppLovinUtil interstitial hidden");
                        // The Interstitial loaded callback fires when the ad is closed, with code
                        // "2". After closing, the pending state
                        // is dropped and the next ad is requested directly. This bypasses the
                        // loading and ready guard in loadInterstitialAd.
                        notifyAdLoaded(AppLovinUtil.APPLOVIN_INTERSTITIAL_CODE, AppLovinUtil.INTERSTITIAL_AD_UNIT_ID);
                        // The pending state is cleared after the business callback, so a show
                        // request made while the ad was open is dropped, not replayed on the next
                        // load.
                        sShouldShowInterstitialWhenLoaded = false;
                        sPendingInterstitialActivityRef = null;
                        if (sInterstitialAd != null) {
                            // Loading is marked before the next request starts, so a
                            // loadInterstitialAd call in the meantime returns at its guard.
                            sIsInterstitialLoading = true;
                            sInterstitialAd.loadAd();
                        }
                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {
                        LogUtil.e("AppLovinUtil interstitial clicked");
                    }

                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {
                        // Loading, pending and the show flag are all released, so the next show
                        // call starts a fresh load rather than waiting on this failed one.
                        sIsInterstitialLoading = false;
                        sShouldShowInterstitialWhenLoaded = false;
                        sPendingInterstitialActivityRef = null;
                        notifyAdLoadFailed(AppLovinUtil.APPLOVIN_INTERSTITIAL_CODE, adUnitId, error);
                        // No MaxAd exists on a load failure, so the last stored interstitial
                        // parameters are used. The event is sent only if a show is still
                        // requested.
                        reportAdShowFailed(sInterstitialParmJson, adUnitId, AppLovinUtil.APPLOVIN_INTERSTITIAL_CODE, TD_INTERSTITIAL_AD_TYPE);
                        LogUtil.e("AppLovinUtil interstitial load failed:" + getErrorMsg(error));
                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                        // After a display failure the pending state is dropped and a new load
                        // starts at once, so the next show call can find a fresh ad.
                        LogUtil.e("AppLovinUtil interstitial display failed:" + getErrorMsg(error));
                        reportAdShowFailed(getParmJson(ad), getAdUnitId(ad, AppLovinUtil.INTERSTITIAL_AD_UNIT_ID), AppLovinUtil.APPLOVIN_INTERSTITIAL_CODE, TD_INTERSTITIAL_AD_TYPE);
                        sShouldShowInterstitialWhenLoaded = false;
                        sPendingInterstitialActivityRef = null;
                        if (sInterstitialAd != null) {
                            sIsInterstitialLoading = true;
                            sInterstitialAd.loadAd();
                        }
                    }
                });
            }

            // sInterstitialAd is non-null here because it was created above. A ready ad is kept,
            // not replaced.
            if (sIsInterstitialLoading || sInterstitialAd.isReady()) {
                LogUtil.e("AppLovinUtil loadInterstitialAd ignored, loading or ready");
                return;
            }
            // Cleared by onAdLoaded, by onAdLoadFailed or by the catch below. Until then, repeated
            // calls return at the guard.
            sIsInterstitialLoading = true;
            sInterstitialAd.loadAd();
            LogUtil.e("AppLovinUtil loadInterstitialAd");
        } catch (Exception e) {
            sIsInterstitialLoading = false;
            LogUtil.e("AppLovinUtil loadInterstitialAd error:" + e.getMessage());
        }
    }

    /**
     * 展示 Interstitial 广告。
     * 如果广告已经加载完成则立即展示，否则会在 onAdLoaded 后自动展示一次。
     *
     * @param activity 当前 Activity。
     * @param parmJson 广告参数 JSON，用于 ThinkingData 归因和展示失败事件透传。
     */
    public static void showInterstitialAd(Activity activity, String parmJson) {
        // Same round as showRewardedAd: validate, mark the show as requested, send ad_request,
        // then show now or wait for the next load.
        if (activity == null) {
            LogUtil.e("AppLovinUtil showInterstitialAd failed, activity is null");
            return;
        }
        if (!checkInit("showInterstitialAd")) {
            return;
        }
        if (isAdUnitIdEmpty("showInterstitialAd", AppLovinUtil.INTERSTITIAL_AD_UNIT_ID)) {
            return;
        }
        // 新一轮 show 触发前清除旧请求标记，防止上一次未消费的标记影响本次回调判定。
        clearShowRequested(AppLovinUtil.APPLOVIN_INTERSTITIAL_CODE);
        // Used by the load-failure callback, which has no MaxAd from which to look up the
        // parameters.
        sInterstitialParmJson = parmJson;
        sInterstitialShowRequested = true;
        ThinkingDataUtil.ad_request(parmJson, AppLovinUtil.INTERSTITIAL_AD_UNIT_ID, TD_INTERSTITIAL_AD_TYPE);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // With no ad object, the request waits and loadInterstitialAd creates and
                    // starts the first load.
                    if (sInterstitialAd == null) {
                        sShouldShowInterstitialWhenLoaded = true;
                        sPendingInterstitialActivityRef = new WeakReference<>(activity);
                        loadInterstitialAd(activity);
                        return;
                    }
                    // Only a ready ad is shown directly. Any other state falls through to the
                    // waiting branch below.
                    if (sInterstitialAd.isReady()) {
                        // 页面收起或退出后直接上报展示失败，不继续调用 MAX SDK 展示广告。
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            // Dropping the pending state here stops an earlier waiting request
                            // from showing once the page is gone.
                            sShouldShowInterstitialWhenLoaded = false;
                            sPendingInterstitialActivityRef = null;
                            reportAdShowFailed(sInterstitialParmJson, AppLovinUtil.INTERSTITIAL_AD_UNIT_ID, AppLovinUtil.APPLOVIN_INTERSTITIAL_CODE, TD_INTERSTITIAL_AD_TYPE);
                            LogUtil.e("AppLovinUtil showInterstitialAd aborted, activity not alive");
                            return;
                        }
                        // Cleared before showAd so the next onAdLoaded, triggered by the reload in
                        // onAdHidden, does not show the ad again.
                        sShouldShowInterstitialWhenLoaded = false;
                        sPendingInterstitialActivityRef = null;
                        sInterstitialAd.showAd(activity);
                        LogUtil.e("AppLovinUtil showInterstitialAd");
                        return;
                    }
                    // The weak reference lets the Activity be collected while waiting.
                    // showPendingInterstitialAd then finds null and drops the request.
                    sShouldShowInterstitialWhenLoaded = true;
                    sPendingInterstitialActivityRef = new WeakReference<>(activity);
                    LogUtil.e("AppLovinUtil showInterstitialAd waiting, ad not ready");
                    loadInterstitialAd(activity);
                } catch (Exception e) {
                    // One ad_show_fail per show round: reportAdShowFailed clears the flag it
                    // checks.
                    reportAdShowFailed(sInterstitialParmJson, AppLovinUtil.INTERSTITIAL_AD_UNIT_ID, AppLovinUtil.APPLOVIN_INTERSTITIAL_CODE, TD_INTERSTITIAL_AD_TYPE);
                    LogUtil.e("AppLovinUtil showInterstitialAd error:" + e.getMessage());
                }
            }
        });
    }

    /**
     * 如果插屏广告在等待加载期间被请求展示，加载完成后立即展示。
     */
    private static void showPendingInterstitialAd() {
        // Called only from onAdLoaded. Without a waiting request, a loaded ad stays cached for a
        // later show call.
        if (!sShouldShowInterstitialWhenLoaded) {
            return;
        }
        // A set flag with a null reference does nothing here, and the flag stays set.
        if (sPendingInterstitialActivityRef == null) {
            return;
        }
        // Returns null once the waiting Activity has been garbage-collected.
        final Activity activity = sPendingInterstitialActivityRef.get();
        // 弱引用源对象被回收（activity 已销毁）时，直接清除等待展示标记，避免缓存过期 Activity。
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            sShouldShowInterstitialWhenLoaded = false;
            sPendingInterstitialActivityRef = null;
            return;
        }
        // Posts to the UI thread of the waiting Activity. State is checked again inside the
        // runnable because it can change before the runnable runs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 再次确认广告已缓存就绪，防止窗口期内状态变化。
                    if (sInterstitialAd == null || !sInterstitialAd.isReady()) {
                        // The pending state is kept on this return, so the next onAdLoaded tries
                        // again.
                        return;
                    }
                    // Cleared before showAd so the request is served exactly once even if showAd
                    // throws.
                    sShouldShowInterstitialWhenLoaded = false;
                    sPendingInterstitialActivityRef = null;
                    sInterstitialAd.showAd(activity);
                    LogUtil.e("AppLovinUtil showInterstitialAd after loaded");
                } catch (Exception e) {
                    LogUtil.e("AppLovinUtil showPendingInterstitialAd error:" + e.getMessage());
                }
            }
        });
    }

    /**
     * 加载 Rewarded 广告。
     * 会检查初始化状态、防止重复 loading，并注册用户奖励和展示回调适配器。
     *
     * @param activity 当前 Activity。
     */
    public static void loadRewardedAd(Context activity) {
        // Same structure as loadInterstitialAd. The MAX object comes from
        // MaxRewardedAd.getInstance, keyed by ad unit id.
        if (activity == null) {
            LogUtil.e("AppLovinUtil loadRewardedAd failed, context is null");
            return;
        }
        if (!checkInit("loadRewardedAd")) {
            return;
        }
        if (isAdUnitIdEmpty("loadRewardedAd", AppLovinUtil.REWARDED_AD_UNIT_ID)) {
            return;
        }
        try {
            if (sRewardedAd == null) {
                // getInstance returns the SDK's shared rewarded object for this unit id. The
                // listeners below are attached only when this class first obtains it.
                sRewardedAd = MaxRewardedAd.getInstance(AppLovinUtil.REWARDED_AD_UNIT_ID);
                sRewardedAd.setRevenueListener(sAdRevenueListener);
                sRewardedAd.setListener(new MaxRewardedAdListener() {
                    @Override
                    public void onUserRewarded(MaxAd ad, MaxReward reward) {
                        // For rewarded ads the business onAdLoaded signal with code "3" fires when
                        // the user earns the reward, not when the ad finishes loading.
                        notifyAdLoaded(AppLovinUtil.APPLOVIN_REWARDED_CODE, AppLovinUtil.REWARDED_AD_UNIT_ID);
                        LogUtil.e("AppLovinUtil rewarded user rewarded"
                                + "||adUnitId:" + ad.getAdUnitId()
                                + "||networkName:" + ad.getNetworkName()
                                + "||format:" + ad.getFormat().getLabel()
                                + "||creativeId:" + ad.getCreativeId()
                                + "||placement:" + ad.getPlacement()
                                + "||rewardLabel:" + reward.getLabel()
                                + "||rewardAmount:" + reward.getAmount());
                    }

                    @Override
                    public void onAdLoaded(MaxAd ad) {
                        // As with interstitials, a finished load first serves any waiting show
                        // request.
                        sIsRewardedLoading = false;
                        LogUtil.e("AppLovinUtil rewarded loaded");
                        showPendingRewardedAd();
                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {
                        LogUtil.e("AppLovinUtil rewarded displayed"
                                + "||adUnitId:" + ad.getAdUnitId()
                                + "||networkName:" + ad.getNetworkName()
                                + "||format:" + ad.getFormat().getLabel()
                                + "||creativeId:" + ad.getCreativeId()
                                + "||placement:" + ad.getPlacement());
                    }

                    @Override
                    public void onAdHidden(MaxAd ad) {
                        // Closing the ad drops any pending request and starts the next load at
                        // once, so the following show call can find a ready ad.
                        LogUtil.e("AppLovinUtil rewarded hidden");
                        sShouldShowRewardedWhenLoaded = false;
                        sPendingRewardedActivityRef = null;
                        if (sRewardedAd != null) {
                            // Here the loading flag is set after loadAd rather than before, unlike
                            // the interstitial path.
                            sRewardedAd.loadAd();
                            sIsRewardedLoading = true;
                        }
                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {
                        LogUtil.e("AppLovinUtil rewarded clicked");
                    }

                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {
                        // Loading, pending and the show flag are all released, so a new show call
                        // starts its own load.
                        sIsRewardedLoading = false;
                        sShouldShowRewardedWhenLoaded = false;
                        sPendingRewardedActivityRef = null;
                        notifyAdLoadFailed(AppLovinUtil.APPLOVIN_REWARDED_CODE, adUnitId, error);
                        // Reported with the last stored rewarded parameters, and only while the
                        // rewarded show flag is set.
                        reportAdShowFailed(sRewardedParmJson, adUnitId, AppLovinUtil.APPLOVIN_REWARDED_CODE, TD_REWARDED_AD_TYPE);
                        LogUtil.e("AppLovinUtil rewarded load failed:" + getErrorMsg(error));
                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                        // Reports the failed show, then drops the pending state and starts a fresh
                        // load.
                        LogUtil.e("AppLovinUtil rewarded display failed:" + getErrorMsg(error));
                        reportAdShowFailed(getParmJson(ad), getAdUnitId(ad, AppLovinUtil.REWARDED_AD_UNIT_ID), AppLovinUtil.APPLOVIN_REWARDED_CODE, TD_REWARDED_AD_TYPE);
                        sShouldShowRewardedWhenLoaded = false;
                        sPendingRewardedActivityRef = null;
                        if (sRewardedAd != null) {
                            sRewardedAd.loadAd();
                            sIsRewardedLoading = true;
                        }
                    }
                });
            }

            // sRewardedAd is non-null here. A ready ad is kept rather than reloaded.
            if (sIsRewardedLoading || sRewardedAd.isReady()) {
                LogUtil.e("AppLovinUtil loadRewardedAd ignored, loading or ready");
                return;
            }
            // The flag is set before loadAd so overlapping callers return at the guard. The catch
            // below undoes it if loadAd throws.
            sIsRewardedLoading = true;
            sRewardedAd.loadAd();
            LogUtil.e("AppLovinUtil loadRewardedAd");
        } catch (Exception e) {
            sIsRewardedLoading = false;
            LogUtil.e("AppLovinUtil loadRewardedAd error:" + e.getMessage());
        }
    }

    /**
     * 如果激励广告在等待加载期间被请求展示，加载完成后立即展示。
     */
    private static void showPendingRewardedAd() {
        // Mirrors showPendingInterstitialAd. It runs only from the rewarded onAdLoaded and only
        // acts when a show call is waiting.
        if (!sShouldShowRewardedWhenLoaded) {
            return;
        }
        // A set flag with a null reference does nothing here, and the flag stays set.
        if (sPendingRewardedActivityRef == null) {
            return;
        }
        // Returns null once the waiting Activity has been garbage-collected.
        final Activity activity = sPendingRewardedActivityRef.get();
        // 弱引用源对象被回收（activity 已销毁）时，直接清除等待展示标记，避免缓存过期 Activity。
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            sShouldShowRewardedWhenLoaded = false;
            sPendingRewardedActivityRef = null;
            return;
        }
        // The ad and the pending state are checked again on the UI thread, because either can
        // change before the runnable runs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 再次确认广告已缓存就绪，防止窗口期内状态变化。
                    if (sRewardedAd == null || !sRewardedAd.isReady()) {
                        // The pending state survives this return, so a later onAdLoaded retries
                        // the show.
                        return;
                    }
                    // Cleared before showAd so a single request cannot show twice.
                    sShouldShowRewardedWhenLoaded = false;
                    sPendingRewardedActivityRef = null;
                    sRewardedAd.showAd(activity);
                    LogUtil.e("AppLovinUtil showRewardedAd after loaded");
                } catch (Exception e) {
                    LogUtil.e("AppLovinUtil showPendingRewardedAd error:" + e.getMessage());
                }
            }
        });
    }

    /**
     * 检查 AppLovin 是否初始化成功，未初始化时主动阻止后续广告请求。
     *
     * @param actionName 当前触发广告动作名称，用于日志排查。
     * @return true 表示已初始化成功；false 表示 SDK 尚未初始化成功。
     */
    private static boolean checkInit(String actionName) {
        // Reads only sIsInit. While init is still in progress, every caller is refused.
        if (!sIsInit) {
            LogUtil.e("AppLovinUtil " + actionName + " failed, SDK not initialized");
            return false;
        }
        return true;
    }

    /**
     * 创建 Banner 广告容器布局参数。
     * 当前 Banner 默认使用 BANNER_AD_HEIGHT_DP 高度并贴顶展示。
     *
     * @param adViewContainer 广告容器。
     * @return Banner 广告 View 在容器中的布局参数。
     */
    private static ViewGroup.LayoutParams createBannerLayoutParams(ViewGroup adViewContainer) {
        // Only a FrameLayout container gets top gravity. For any other ViewGroup only the width
        // and height are set, and placement is left to that container.
        if (adViewContainer instanceof FrameLayout) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    dpToPx(adViewContainer.getContext(), BANNER_AD_HEIGHT_DP));
            layoutParams.gravity = Gravity.TOP;
            return layoutParams;
        }
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                dpToPx(adViewContainer.getContext(), BANNER_AD_HEIGHT_DP));
    }

    /**
     * 将 dp 转成 px。
     *
     * @param context 用于读取屏幕密度的 Context。
     * @param dp 需要转换的 dp 值。
     * @return 当前设备对应的 px 值。
     */
    private static int dpToPx(Context context, int dp) {
        // With no Context the dp value is returned unchanged as pixels.
        if (context == null) {
            return dp;
        }
        // Rounds half up by adding 0.5 before truncating: 3 dp at density 1.5 is 4.5, plus 0.5 is
        // 5.0, giving 5 px. 200 dp at density 2.625 is 525.0, plus 0.5 gives 525 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 将 AppLovin 错误转换成日志字符串。
     *
     * @param error AppLovin 错误对象。
     * @return 格式化后的 code 和 message。
     */
    private static String getErrorMsg(MaxError error) {
        // Formats the error as "code,message", or as "" for a null error.
        return error == null ? "" : error.getCode() + "," + error.getMessage();
    }

    /**
     * 通知业务层广告加载成功或奖励完成。
     * Rewarded 会在用户奖励回调中调用。
     *
     * @param adType SDK 内部广告类型，"1" 表示 Banner，"2" 表示 Interstitial，"3" 表示 Rewarded。
     * @param adUnitId AppLovin 广告单元 id。
     */
    private static void notifyAdLoaded(String adType, String adUnitId) {
        // Exceptions thrown by the business callback are caught here, so SDK listener code after
        // the call still runs. For example, the interstitial reload in onAdHidden is not skipped.
        try {
            if (sAdLoadCallback != null) {
                LogUtil.e("AppLovinUtil notifyAdLoaded success");
                sAdLoadCallback.onAdLoaded(adType, adUnitId);
            }
        } catch (Exception e) {
            LogUtil.e("AppLovinUtil notifyAdLoaded error:" + e.getMessage());
        }
    }

    /**
     * Banner 只有在本轮 show 已触发后的加载失败才上报，避免预加载失败打断正式展示流程。
     *
     * @param adUnitId AppLovin 广告单元 id。
     * @param error AppLovin 错误对象。
     */
    private static void notifyBannerLoadFailedIfNeeded(String adUnitId, MaxError error) {
        // The flag is cleared by reportAdShowFailed below, so if a later refresh fails in the same
        // round it is not reported again.
        if (!sBannerShowRequested) {
            LogUtil.e("AppLovinUtil banner load failed ignored, no pending show request");
            return;
        }
        notifyAdLoadFailed(AppLovinUtil.APPLOVIN_BANNER_CODE, adUnitId, error);
        reportAdShowFailed(sBannerParmJson, adUnitId, AppLovinUtil.APPLOVIN_BANNER_CODE, TD_BANNER_AD_TYPE);
    }

    /**
     * 通知业务层广告加载失败，业务自行决定失败后的展示或流程处理。
     *
     * @param adType 广告类型，"1" 表示 Banner，"2" 表示 Interstitial，"3" 表示 Rewarded。
     * @param adUnitId AppLovin 广告单元 id。
     * @param error AppLovin 错误对象。
     */
    private static void notifyAdLoadFailed(String adType, String adUnitId, MaxError error) {
        try {
            if (sAdLoadCallback != null) {
                // A null error is passed on as code 0 with an empty message.
                int code = error == null ? 0 : error.getCode();
                String message = error == null ? "" : error.getMessage();
                sAdLoadCallback.onAdLoadFailed(adType, adUnitId, code, message);
            }
        } catch (Exception e) {
            LogUtil.e("AppLovinUtil notifyAdLoadFailed error:" + e.getMessage());
        }
    }

    /**
     * 获取当前 AppLovin SDK 实例。
     *
     * @return 初始化后的 AppLovinSdk 实例；未初始化时为 null。
     */
    public static AppLovinSdk getSdk() {
        // Set as soon as init reaches getInstance, before initialization completes. A non-null
        // result does not mean isInit is true.
        return sAppLovinSdk;
    }

    /**
     * 判断 AppLovin SDK 是否已经初始化成功。
     *
     * @return true 表示 SDK 已初始化成功，false 表示尚未初始化成功。
     */
    public static boolean isInit() {
        // True only after the SDK initialization callback has run, and never reset afterward.
        return sIsInit;
    }

    /**
     * 判断指定广告类型当前是否已经加载就绪。
     * Banner 只要 MaxAdView 已加载成功就视为 ready，Interstitial/Rewarded 使用 MAX ad.isReady()。
     *
     * @param type 广告类型，"1" 表示 Banner，"2" 表示 Interstitial，"3" 表示 Rewarded。
     * @return true 表示广告已经 ready，false 表示未 ready。
     */
    public static boolean isAdReady(String type) {
        // Each branch also requires sIsInit, so this returns false before initialization even if
        // an ad object exists.
        try {
            boolean isReady;
            if (AppLovinUtil.APPLOVIN_BANNER_CODE.equals(type)) {
                isReady = sIsInit && sBannerAdView != null && sIsBannerLoaded;
            } else if (AppLovinUtil.APPLOVIN_INTERSTITIAL_CODE.equals(type)) {
                isReady = sIsInit && sInterstitialAd != null && sInterstitialAd.isReady();
            } else {
                // Any type other than the three codes returns false.
                isReady = AppLovinUtil.APPLOVIN_REWARDED_CODE.equals(type) && sIsInit && sRewardedAd != null && sRewardedAd.isReady();
            }
            LogUtil.e("AppLovinUtil isAdReady"
                    + " adType:" + type
                    + "||ready:" + isReady
                    + "||isInit:" + sIsInit
                    + "||bannerLoading:" + sIsBannerLoading
                    + "||bannerLoaded:" + sIsBannerLoaded
                    + "||interstitialLoading:" + sIsInterstitialLoading
                    + "||rewardedLoading:" + sIsRewardedLoading);
            // The log line above includes every loading flag, so a false result can be traced to
            // the load still running or to a load that never started.
            return isReady;
        } catch (Exception e) {
            LogUtil.e("AppLovinUtil isAdReady error:" + e.getMessage());
            return false;
        }
    }

    /**
     * 生成查询 Banner/Interstitial/Rewarded 是否 ready 的 JSON。
     * 每个字段固定返回 "1" 或 "0"。
     *
     * @return AdIsReady 结果 JSON 字符串。
     */
    public static String getAdReadyJson() {
        // For example, with only the banner loaded the result has isBanner "1" and isInter and
        // isReward "0".
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("isBanner", isAdReady(AppLovinUtil.APPLOVIN_BANNER_CODE) ? "1" : "0");
            resultJson.put("isInter", isAdReady(AppLovinUtil.APPLOVIN_INTERSTITIAL_CODE) ? "1" : "0");
            resultJson.put("isReward", isAdReady(AppLovinUtil.APPLOVIN_REWARDED_CODE) ? "1" : "0");
        } catch (Exception e) {
            // If a put throws, the keys written so far are still returned.
            LogUtil.e("AppLovinUtil getAdReadyJson error:" + e.getMessage());
        }
        String result = resultJson.toString();
        LogUtil.e("AppLovinUtil getAdReadyJson result:" + result);
        return result;
    }

    /**
     * 设置 AppLovin 用户 id。
     *
     * @param uid 用户 id。
     */
    public static void setUserIdentifier(String uid) {
        // Depends only on a non-null SDK instance, so it takes effect as soon as init has called
        // getInstance, even before initialization finishes.
        AppLovinSdk sdk = AppLovinManager.getSdk();
        if (sdk == null) {
            LogUtil.e("AppLovinUtil setUserIdentifier failed, SDK not initialized");
            return;
        }
        sdk.getSettings().setUserIdentifier(uid);
        LogUtil.e("AppLovinUtil setUserIdentifier uid:" + uid);
    }

    /**
     * 设置 AppLovin 官方 Extra Parameter。
     * 这里仅保存 key/value，不解析业务含义。
     * key 为空时直接忽略，避免写入无效参数。
     *
     * @param key Extra Parameter key。
     * @param value Extra Parameter value。
     */
    public static void setExtraParameter(String key, String value) {
        // The SDK null check runs before the key check, so an early call is logged as not
        // initialized whatever the key.
        AppLovinSdk sdk = AppLovinManager.getSdk();
        if (sdk == null) {
            LogUtil.e("AppLovinUtil setExtraParameter failed, SDK not initialized");
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        sdk.getSettings().setExtraParameter(key, value);
        LogUtil.e("AppLovinUtil setExtraParameter key:" + key);
    }

    /**
     * 设置 AppLovin 全局广告静音状态。
     *
     * @param muted true 表示 SDK 广告静音；false 表示 SDK 广告正常播放声音。
     */
    public static void setMuted(boolean muted) {
        // Like the other setters, this works on the SDK instance as soon as init has created it.
        AppLovinSdk sdk = AppLovinManager.getSdk();
        if (sdk == null) {
            LogUtil.e("AppLovinUtil setMuted failed, SDK not initialized");
            return;
        }
        sdk.getSettings().setMuted(muted);
        LogUtil.e("AppLovinUtil setMuted muted:" + muted);
    }

    /**
     * 在指定容器中展示 Banner。
     * 如果 Banner 尚未加载，会先触发加载，并在容器中加入 MaxAdView 后展示。
     *
     * @param activity Banner 广告展示使用的 Context。
     * @param adViewContainer Banner 广告 View 的承载容器。
     * @param parmJson 广告参数 JSON，用于 ThinkingData 归因和展示失败事件透传。
     */
    public static void showBannerAd(Context activity, ViewGroup adViewContainer, String parmJson) {
        // 保存最后一次 Banner 展示参数，后续收益、加载失败和展示失败回调会复用。
        sBannerParmJson = parmJson;
        // The parameters are saved even when this call is rejected below.
        if (activity == null || adViewContainer == null) {
            LogUtil.e("AppLovinUtil showBannerAd failed, context or container is null");
            return;
        }

        // Checked after the parameters are saved. Without init, no view exists and nothing is
        // attached.
        if (!checkInit("showBannerAd")) {
            return;
        }
        if (isAdUnitIdEmpty("showBannerAd", AppLovinUtil.BANNER_AD_UNIT_ID)) {
            return;
        }

        try {
            // Creating the view through loadBannerAd also starts its first load, so the view can
            // be attached below before the ad arrives.
            if (sBannerAdView == null) {
                loadBannerAd(activity);
            }
            // Still null if loadBannerAd returned early or threw before the view was created.
            if (sBannerAdView == null) {
                LogUtil.e("AppLovinUtil showBannerAd failed, banner view is null");
                return;
            }

            // A view that already has a parent cannot be added to another, so it is removed from
            // its old container first.
            if (sBannerAdView.getParent() instanceof ViewGroup) {
                ((ViewGroup) sBannerAdView.getParent()).removeView(sBannerAdView);
            }
            sBannerAdView.setVisibility(View.VISIBLE);
            // Auto refresh lets MaxAdView fetch new banners on its own. closeBannerAd stops it.
            sBannerAdView.startAutoRefresh();
            adViewContainer.addView(sBannerAdView, createBannerLayoutParams(adViewContainer));
            // Covers a view that exists but whose last load failed, where both flags are false.
            // For example, a failed preload followed by this call triggers a new loadAd.
            if (!sIsBannerLoaded && !sIsBannerLoading) {
                sIsBannerLoading = true;
                sBannerAdView.loadAd();
            }
            LogUtil.e("AppLovinUtil showBannerAd");
        } catch (Exception e) {
            // This overload does not set the banner show flag itself. A failure here is reported
            // only if showBannerAd(Activity) left that flag set.
            reportAdShowFailed(sBannerParmJson, AppLovinUtil.BANNER_AD_UNIT_ID, AppLovinUtil.APPLOVIN_BANNER_CODE, TD_BANNER_AD_TYPE);
            LogUtil.e("AppLovinUtil showBannerAd error:" + e.getMessage());
        }
    }

    /**
     * 构建展示成功埋点 JSON。
     * 先由参数 JSON 构建基础事件字段，再补齐 ad_id、ad_type、ad_source 等广告回调字段。
     *
     * @param adParmJson 广告请求/展示透传参数 JSON。
     * @param ad AppLovin 广告对象。
     * @return 用于 ad_show_success 的广告事件 JSON。
     * @throws Exception JSON 解析或写入异常。
     */
    private static JSONObject buildAdShowSuccessJson(String adParmJson, MaxAd ad) throws Exception {
        // 在参数 JSON 的基础事件字段上叠加本次收益和网络相关信息。
        JSONObject adEventJson = ThinkingDataUtil.buildAdEventJson(adParmJson);
        // Revenue is stored in millionths of a dollar: 0.00125 becomes 1250.
        double revenue = ad.getRevenue();
        long revenueValue = Math.round(revenue * 1000000.0);
        // Tiny positive revenue that rounds to zero is stored as 1. For example, 0.0000004 gives
        // round(0.4) = 0, which becomes 1, so a paid impression never records 0.
        if (revenue > 0 && revenueValue == 0) {
            revenueValue = 1L;
        }
        // These fields are written after buildAdEventJson, so they replace any keys of the same
        // name from the parameter JSON.
        adEventJson.put("ad_id", ad.getAdUnitId());
        adEventJson.put("ad_type", getTdAdType(ad));
        adEventJson.put("ad_source", ad.getNetworkName());
        adEventJson.put("ad_revenue_value", revenueValue);
        // The currency is written as the constant "USD"; nothing in this method reads it from the
        // ad.
        adEventJson.put("ad_currency", "USD");
        adEventJson.put("ad_creative_id", ad.getCreativeId());
        adEventJson.put("ad_show_success", true);
        return adEventJson;
    }

    /**
     * 上报展示失败事件，并消费本次展示请求标记。
     * 标记未被请求则不上报，避免预加载失败时误发 ad_show_fail。
     *
     * @param adParmJson 广告请求参数 JSON，展示失败时原样透传。
     * @param adUnitId AppLovin 广告单元 id。
     * @param sdkAdType SDK 内部广告类型，"1" 表示 Banner，"2" 表示 Interstitial，"3" 表示 Rewarded。
     * @param thinkingDataAdType ThinkingData 广告类型，"3" 表示 Banner，"2" 表示 Interstitial，"1" 表示 Rewarded。
     */
    private static void reportAdShowFailed(String adParmJson, String adUnitId, String sdkAdType, String thinkingDataAdType) {
        try {
            // The flag check limits each show round to at most one ad_show_fail, whether it comes
            // from a load failure, a display failure or an exception.
            if (!isShowRequested(sdkAdType)) {
                return;
            }
            // Cleared before the event is sent, so the round ends even if ad_show_fail throws.
            clearShowRequested(sdkAdType);
            ThinkingDataUtil.ad_show_fail(adParmJson, adUnitId, thinkingDataAdType);
        } catch (Exception e) {
            LogUtil.e("AppLovinUtil reportAdShowFailed error:" + e.getMessage());
        }
    }

    /**
     * 判断最近一次 show 是否已触发且尚未结束。
     *
     * @param sdkAdType SDK 内部广告类型，"1" 表示 Banner，"2" 表示 Interstitial，"3" 表示 Rewarded。
     * @return true 表示最近一次 show 已触发，false 表示尚未触发 show。
     */
    private static boolean isShowRequested(String sdkAdType) {
        // Any other value, including the "" from an unrecognized ad unit, returns false.
        if (AppLovinUtil.APPLOVIN_BANNER_CODE.equals(sdkAdType)) {
            return sBannerShowRequested;
        }
        if (AppLovinUtil.APPLOVIN_INTERSTITIAL_CODE.equals(sdkAdType)) {
            return sInterstitialShowRequested;
        }
        if (AppLovinUtil.APPLOVIN_REWARDED_CODE.equals(sdkAdType)) {
            return sRewardedShowRequested;
        }
        return false;
    }

    /**
     * AppLovin 广告单元 id 为空时直接跳过加载或展示流程。
     *
     * @param actionName 当前触发广告动作名称，用于日志排查。
     * @param adUnitId AppLovin 广告单元 id。
     * @return true 表示广告单元 id 为空并已拦截，false 表示可以继续广告流程。
     */
    private static boolean isAdUnitIdEmpty(String actionName, String adUnitId) {
        // Uses TextUtils.isEmpty, so both null and "" are treated as empty.
        if (!TextUtils.isEmpty(adUnitId)) {
            return false;
        }
        LogUtil.e("AppLovinUtil " + actionName + " ignored, ad unit id is empty");
        return true;
    }

    /**
     * 清除指定广告类型的展示请求标记，表示本轮展示流程已结束。
     *
     * @param sdkAdType SDK 内部广告类型，"1" 表示 Banner，"2" 表示 Interstitial，"3" 表示 Rewarded。
     */
    private static void clearShowRequested(String sdkAdType) {
        // An unrecognized type is a no-op.
        if (AppLovinUtil.APPLOVIN_BANNER_CODE.equals(sdkAdType)) {
            sBannerShowRequested = false;
        } else if (AppLovinUtil.APPLOVIN_INTERSTITIAL_CODE.equals(sdkAdType)) {
            sInterstitialShowRequested = false;
        } else if (AppLovinUtil.APPLOVIN_REWARDED_CODE.equals(sdkAdType)) {
            sRewardedShowRequested = false;
        }
    }

    /**
     * 根据 AppLovin 广告对象查找对应 show 参数 JSON，用于 onAdRevenuePaid 和 onAdDisplayFailed 回调。
     *
     * @param ad AppLovin 广告对象。
     * @return 该广告类型上次保存的参数 JSON，未找到时返回空 JSON。
     */
    private static String getParmJson(MaxAd ad) {
        // Matching is done by ad unit id in banner, interstitial, rewarded order, so if two
        // configured ids were equal the earlier type would win.
        String adUnitId = getAdUnitId(ad, "");
        if (AppLovinUtil.BANNER_AD_UNIT_ID.equals(adUnitId)) {
            return sBannerParmJson;
        }
        if (AppLovinUtil.INTERSTITIAL_AD_UNIT_ID.equals(adUnitId)) {
            return sInterstitialParmJson;
        }
        if (AppLovinUtil.REWARDED_AD_UNIT_ID.equals(adUnitId)) {
            return sRewardedParmJson;
        }
        // An unmatched unit id gives "{}". A matched type returns its stored field, which is null
        // if no show call has stored parameters yet.
        return "{}";
    }

    /**
     * 根据 AppLovin 广告对象识别 SDK 内部广告类型。
     *
     * @param ad AppLovin 广告对象。
     * @return SDK 内部广告类型，未识别时返回空字符串。
     */
    private static String getSdkAdType(MaxAd ad) {
        // Shares the same order of id comparisons as getParmJson, so both always resolve an ad to
        // the same type.
        String adUnitId = getAdUnitId(ad, "");
        if (AppLovinUtil.BANNER_AD_UNIT_ID.equals(adUnitId)) {
            return AppLovinUtil.APPLOVIN_BANNER_CODE;
        }
        if (AppLovinUtil.INTERSTITIAL_AD_UNIT_ID.equals(adUnitId)) {
            return AppLovinUtil.APPLOVIN_INTERSTITIAL_CODE;
        }
        if (AppLovinUtil.REWARDED_AD_UNIT_ID.equals(adUnitId)) {
            return AppLovinUtil.APPLOVIN_REWARDED_CODE;
        }
        return "";
    }

    /**
     * 根据 AppLovin 广告对象转换 ThinkingData ad_type。
     *
     * @param ad AppLovin 广告对象。
     * @return ThinkingData 广告类型，未识别时返回空字符串。
     */
    private static String getTdAdType(MaxAd ad) {
        // Maps the internal code to the ThinkingData code. For example, the banner unit id gives
        // "1", which becomes "3".
        String sdkAdType = getSdkAdType(ad);
        if (AppLovinUtil.APPLOVIN_BANNER_CODE.equals(sdkAdType)) {
            return TD_BANNER_AD_TYPE;
        }
        if (AppLovinUtil.APPLOVIN_INTERSTITIAL_CODE.equals(sdkAdType)) {
            return TD_INTERSTITIAL_AD_TYPE;
        }
        if (AppLovinUtil.APPLOVIN_REWARDED_CODE.equals(sdkAdType)) {
            return TD_REWARDED_AD_TYPE;
        }
        return "";
    }

    /**
     * 安全读取 AppLovin 广告单元 id，广告对象为空或 id 为空时返回默认值。
     *
     * @param ad AppLovin 广告对象。
     * @param defaultValue 广告对象或广告单元 id 不可用时返回的默认值。
     * @return AppLovin 广告单元 id 或默认值。
     */
    private static String getAdUnitId(MaxAd ad, String defaultValue) {
        // Returns defaultValue for a null ad or for an id that is null or empty.
        if (ad == null || TextUtils.isEmpty(ad.getAdUnitId())) {
            return defaultValue;
        }
        return ad.getAdUnitId();
    }
}
