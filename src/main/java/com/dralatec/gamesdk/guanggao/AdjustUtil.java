/*
 * Wraps the Adjust SDK for the game SDK. initAdjust builds a config from the static app token and
 * starts Adjust, then chains the Adjust ID lookup into the Google ad ID lookup, whose callback
 * initialises AppLovin and Firebase and reports init success to GamePresenter. The sIsInit flag is
 * set only when initialisation succeeds, and it gates the events, ad revenue reports and
 * attribution queries, so those calls are dropped with a log line until initAdjust has run. Event
 * methods build an AdjustEvent, attach callback and partner parameters and send it through
 * trackEvent. Attribution results from the change listener and from queries pass through
 * handleAttribution, which caches the latest one. The static token fields must be filled before
 * initAdjust, active or pay are called.
 */
package com.dralatec.gamesdk.guanggao;

import android.content.Context;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAdidReadListener;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnGoogleAdIdReadListener;
import com.applovin.mediation.MaxAd;
import com.dralatec.gamesdk.config.SdkEnvironment;
import com.dralatec.gamesdk.config.YKConfig;
import com.dralatec.gamesdk.module.GamePresenter;
import com.dralatec.gamesdk.util.ChinaNetworkBlockUtil;
import com.dralatec.gamesdk.util.LogUtil;
import com.dralatec.gamesdk.util.StringUtilsNew;

import java.util.Map;

public class AdjustUtil {
    /**
     * Read only by initAdjust; an empty value makes initAdjust log and return without starting
     * Adjust, so the ID lookup chain and the init success callback never run.
     */
    public static String ADJUST_APP_TOKEN = "";

    /**
     * Event token used by active; when empty, active skips the event but still queries
     * attribution.
     */
    public static String ADJUST_APP_ACTIIVE_TOKEN = "";

    /**
     * Event token used by pay; when empty, pay returns before tracking anything.
     */
    public static String ADJUST_APP_PAY_TOKEN = "";

    /**
     * Receives the outcome of getAttributionInfo: the attribution as a map plus the raw object, or
     * a failure reason when the SDK is not initialised, the attribution is null or a step throws.
     */
    public interface AttributionInfoCallback {
        void onAttributionInfo(Map<String, String> attributionMap, AdjustAttribution attribution);

        void onAttributionInfoFailed(String reason);
    }

    /**
     * Source name handed to AdjustAdRevenue for every AppLovin MAX revenue report.
     */
    public static final String AD_REVENUE_SOURCE_APPLOVIN_MAX = "applovin_max_sdk";

    /**
     * Becomes true only after Adjust.initSdk returns without throwing and is reset on any
     * exception in initAdjust; trackEvent, trackAdRevenue and getAttributionInfo all check it
     * first.
     */
    private static boolean sIsInit = false;
    /**
     * Most recent non-null attribution seen by handleAttribution, whether from the change listener
     * or a query; stays null until one arrives.
     */
    private static AdjustAttribution sLastAttribution = null;

    public static void initAdjust(Context application) {
        if (application == null) {
            LogUtil.e("AdjustUtil initAdjust failed, application is null");
            return;
        }

        if (TextUtils.isEmpty(ADJUST_APP_TOKEN)) {
            LogUtil.e("AdjustUtil initAdjust failed, adjust app token is empty");
            return;
        }

        try {
            AdjustConfig adjustConfig = new AdjustConfig(
                    application,
                    ADJUST_APP_TOKEN,
                    SdkEnvironment.getAdjustEnvironment());
            // Verbose Adjust logging in the test environment, suppressed otherwise.
            adjustConfig.setLogLevel(SdkEnvironment.isTestEnvironment() ? LogLevel.VERBOSE : LogLevel.SUPPRESS);
            // Attribution changes pushed by Adjust are cached and logged, with no callback to
            // notify.
            adjustConfig.setOnAttributionChangedListener(new OnAttributionChangedListener() {
                @Override
                public void onAttributionChanged(AdjustAttribution attribution) {
                    handleAttribution("onAttributionChanged", attribution, null);
                }
            });
            Adjust.initSdk(adjustConfig);
            // Set after initSdk, so an exception from building the config or from initSdk skips
            // this line and the catch keeps the flag false.
            sIsInit = true;
            LogUtil.e("AdjustUtil initAdjust success, environment:" + SdkEnvironment.getAdjustEnvironment());

            // Starts the asynchronous ID chain that ends in AppLovin and Firebase init and
            // GamePresenter.initCallback.onSuccess; the attribution query after it only reaches
            // the log and sLastAttribution.
            getAdid(application);
            getAttributionInfo(null);

        } catch (Exception error) {
            sIsInit = false;
            LogUtil.e("AdjustUtil initAdjust error:" + error.getMessage());
        }
    }

    /**
     * Asks Adjust for its device ID asynchronously and stores a non-empty result in YKConfig.ADID;
     * empty or not, the listener continues with getGoogleAdid, so the init chain does not stop
     * here.
     */
    public static void getAdid(Context context) {
        Adjust.getAdid(new OnAdidReadListener() {
            @Override
            public void onAdidRead(String adid) {
                if (TextUtils.isEmpty(adid)) {
                    LogUtil.e("AdjustUtil getAdid empty, continue getGoogleAdid");
                } else {
                    YKConfig.ADID = adid;
                    LogUtil.e("AdjustUtil getAdid adid:" + adid);
                }
                getGoogleAdid(context);
            }
        });
    }

    /**
     * Stores a non-empty Google advertising ID in YKConfig.GOOGLE_ADID, then runs the remaining
     * startup steps; each call repeats them, so calling this or getAdid again re-initialises
     * AppLovin and Firebase and fires the success callback again.
     */
    public static void getGoogleAdid(Context context) {
        Adjust.getGoogleAdId(context, new OnGoogleAdIdReadListener() {
            @Override
            public void onGoogleAdIdRead(String googleAdid) {
                if (TextUtils.isEmpty(googleAdid)) {
                    LogUtil.e("AdjustUtil getGoogleAdid empty, continue init AppLovin");
                } else {
                    YKConfig.GOOGLE_ADID = googleAdid;
                    LogUtil.e("AdjustUtil getGoogleAdid adid:" + YKConfig.GOOGLE_ADID);
                }

                // AppLovin starts only after both ID lookups have returned, and the success
                // callback fires before Firebase init and the China region check.
                AppLovinUtil.init(context);
                GamePresenter.initCallback.onSuccess();
                FirebaseUtil.init(context);
                ChinaNetworkBlockUtil.showChinaRegionBlockDialogAndExit(GamePresenter.gameActivity);
            }
        });
    }

    /**
     * Sends the activation event with the two stored IDs as partner parameters; attribution is
     * queried on both the tracked path and the empty-token path.
     */
    public static void active() {
        try {

            if (TextUtils.isEmpty(ADJUST_APP_ACTIIVE_TOKEN)) {
                LogUtil.e("AdjustUtil active ignored, ADJUST_APP_ACTIIVE_TOKEN is empty");
                getInfo();
                return;
            }

            AdjustEvent adjustEvent = new AdjustEvent(ADJUST_APP_ACTIIVE_TOKEN);

            // These carry whatever YKConfig holds at call time, so calling active before the ID
            // lookups finish sends the earlier values.
            adjustEvent.addPartnerParameter("googleAdid", YKConfig.GOOGLE_ADID);
            adjustEvent.addPartnerParameter("androidAdid", YKConfig.ADID);

            trackEvent(adjustEvent, "active");
            LogUtil.e("AdjustUtil ADJUST_APP_ACTIIVE_TOKEN:" + ADJUST_APP_ACTIIVE_TOKEN);

            //激活后获取下归因是否已经返回
            getInfo();

        } catch (Exception error) {
            LogUtil.e("AdjustUtil active error:" + error.getMessage());
        }
    }

    /**
     * Uses the literal "login" as the Adjust event token rather than a configured one; a null
     * userid leaves the event without parameters, and the event is dropped if Adjust is not
     * initialised.
     */
    public static void login(String userid) {
        try {
            AdjustEvent event = new AdjustEvent("login");
            addCallbackParameter(event, "userid", userid);
            trackEvent(event, "login");
            LogUtil.e("AdjustUtil login userid:" + userid);
        } catch (Exception error) {
            LogUtil.e("AdjustUtil login error:" + error.getMessage());
        }
    }

    /**
     * Same pattern as login with token "createRole", plus both IDs as partner parameters; a null
     * roleName or roleId is simply left out.
     */
    public static void createRole(String roleName, String roleId) {
        try {
            AdjustEvent event = new AdjustEvent("createRole");
            addCallbackParameter(event, "roleName", roleName);
            addCallbackParameter(event, "roleId", roleId);

            event.addPartnerParameter("googleAdid", YKConfig.GOOGLE_ADID);
            event.addPartnerParameter("androidAdid", YKConfig.ADID);

            trackEvent(event, "create_role");
            LogUtil.e("AdjustUtil createRole  roleName :" + roleName + "||" + "roleId:" + roleId);
        } catch (Exception error) {
            LogUtil.e("AdjustUtil createRole error:" + error.getMessage());
        }
    }

    /**
     * Token "updateLevel"; level is attached unchanged as a string, e.g. "12" becomes the callback
     * parameter level=12.
     */
    public static void updateLevel(String roleName, String roleId, String level) {
        try {
            AdjustEvent event = new AdjustEvent("updateLevel");
            addCallbackParameter(event, "roleName", roleName);
            addCallbackParameter(event, "roleId", roleId);
            addCallbackParameter(event, "level", level);

            event.addPartnerParameter("googleAdid", YKConfig.GOOGLE_ADID);
            event.addPartnerParameter("androidAdid", YKConfig.ADID);

            trackEvent(event, "level_up");
            LogUtil.e("AdjustUtil updateLevel  roleName :" + roleName + "||" + "level:" + level);
        } catch (Exception error) {
            LogUtil.e("AdjustUtil updateLevel error:" + error.getMessage());
        }
    }

    public static void pay(String money, String currency, String txId) {
        try {

            if (TextUtils.isEmpty(ADJUST_APP_PAY_TOKEN)) {
                LogUtil.e("AdjustUtil pay ignored, ADJUST_APP_PAY_TOKEN is empty");
                return;
            }

            // Parsed by StringUtilsNew.stringToDouble with 0.0 given as the default.
            double revenue = StringUtilsNew.stringToDouble(money, 0.0);

            AdjustEvent event = new AdjustEvent(ADJUST_APP_PAY_TOKEN);
            // Revenue is attached only with a non-empty currency, so pay("9.99", "", id) tracks
            // the purchase event with no revenue amount.
            if (!TextUtils.isEmpty(currency)) {
                event.setRevenue(revenue, currency);
            }

            addCallbackParameter(event, "order_id", txId);

            event.addPartnerParameter("googleAdid", YKConfig.GOOGLE_ADID);
            event.addPartnerParameter("androidAdid", YKConfig.ADID);

            trackEvent(event, "purchase");
            LogUtil.e("AdjustUtil pay ADJUST_APP_PAY_TOKEN:" + ADJUST_APP_PAY_TOKEN);
            LogUtil.e("AdjustUtil pay  money:" + revenue + "||" + "order:" + txId + "||" + "currency:" + currency);
        } catch (Exception error) {
            LogUtil.e("AdjustUtil pay error:" + error.getMessage());
        }
    }

    /**
     * Reports MAX ad revenue to Adjust and requires initialisation, a non-null ad and a positive
     * amount; a revenue of 0 or less is logged and skipped.
     */
    public static void trackAdRevenue(MaxAd ad) {
        try {
            if (!sIsInit) {
                LogUtil.e("AdjustUtil trackAdRevenue failed, SDK not initialized");
                return;
            }

            if (ad == null) {
                LogUtil.e("AdjustUtil trackAdRevenue failed, ad is null");
                return;
            }

            double revenue = ad.getRevenue();
            LogUtil.e("AdjustUtil trackAdRevenue revenue：" + revenue);
            if (revenue <= 0) {
                LogUtil.e("AdjustUtil trackAdRevenue ignored, revenue <= 0");
                return;
            }

            AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue(AD_REVENUE_SOURCE_APPLOVIN_MAX);
            // Currency is fixed to USD; no currency is read from the ad.
            adjustAdRevenue.setRevenue(revenue, "USD");

            // Network and unit are optional and set only when non-empty.
            String adNetwork = ad.getNetworkName();
            if (!TextUtils.isEmpty(adNetwork)) {
                adjustAdRevenue.setAdRevenueNetwork(adNetwork);
            }

            String adUnitId = ad.getAdUnitId();
            if (!TextUtils.isEmpty(adUnitId)) {
                adjustAdRevenue.setAdRevenueUnit(adUnitId);
            }

            Adjust.trackAdRevenue(adjustAdRevenue);
            LogUtil.e("AdjustUtil trackAdRevenue success, revenue  money:" + revenue + "||" + "network:" + adNetwork + "||" + "unit:" + adUnitId);
        } catch (Exception error) {
            LogUtil.e("AdjustUtil trackAdRevenue error:" + error.getMessage());
        }
    }

    /**
     * Fire-and-forget query whose result only reaches the log and sLastAttribution.
     */
    public static void getInfo() {
        getAttributionInfo(null);
    }

    /**
     * Asynchronous: a given callback is reached from the Adjust listener through
     * handleAttribution, or directly through notifyAttributionFailed when the SDK is not
     * initialised or the request throws; a null callback only gets log output.
     */
    public static void getAttributionInfo(AttributionInfoCallback callback) {
        try {
            if (!sIsInit) {
                notifyAttributionFailed(callback, "SDK not initialized");
                return;
            }

            Adjust.getAttribution(attr -> handleAttribution("getAttributionInfo", attr, callback));
        } catch (Exception error) {
            notifyAttributionFailed(callback, error.getMessage());
        }
    }

    public static AdjustAttribution getLastAttribution() {
        return sLastAttribution;
    }

    public static boolean isInit() {
        return sIsInit;
    }

    /**
     * Single gate for outgoing events: while sIsInit is false, an event is logged and returned
     * from, so events fired before initAdjust are lost, not queued.
     */
    private static void trackEvent(AdjustEvent event, String eventName) {
        if (!sIsInit) {
            LogUtil.e("AdjustUtil " + eventName + " failed, SDK not initialized");
            return;
        }

        if (event == null) {
            LogUtil.e("AdjustUtil " + eventName + " failed, event is null");
            return;
        }

        Adjust.trackEvent(event);
    }

    /**
     * Skips null values and empty keys but lets an empty value through, e.g. value "" is still
     * added.
     */
    private static void addCallbackParameter(AdjustEvent event, String key, String value) {
        if (event == null || TextUtils.isEmpty(key) || value == null) {
            return;
        }

        event.addCallbackParameter(key, value);
    }

    /**
     * Caches and logs the attribution before calling the callback; if toMap or onAttributionInfo
     * throws, the catch reports a failure to the same callback, so it can receive both outcomes.
     */
    private static void handleAttribution(String source, AdjustAttribution attribution, AttributionInfoCallback callback) {
        try {
            if (attribution == null) {
                notifyAttributionFailed(callback, source + " attribution is null");
                return;
            }

            sLastAttribution = attribution;
            Map<String, String> attributionMap = attribution.toMap();
            LogUtil.e("AdjustUtil " + source + ":" + attributionMap.toString());

            if (callback != null) {
                callback.onAttributionInfo(attributionMap, attribution);
            }
        } catch (Exception error) {
            notifyAttributionFailed(callback, source + " error:" + error.getMessage());
        }
    }

    /**
     * Always logs the reason and keeps exceptions thrown by onAttributionInfoFailed from reaching
     * the caller.
     */
    private static void notifyAttributionFailed(AttributionInfoCallback callback, String reason) {
        LogUtil.e("AdjustUtil getAttributionInfo failed:" + reason);
        if (callback != null) {
            try {
                callback.onAttributionInfoFailed(reason);
            } catch (Exception callbackError) {
                LogUtil.e("AdjustUtil onAttributionInfoFailed callback error:" + callbackError.getMessage());
            }
        }
    }
}
