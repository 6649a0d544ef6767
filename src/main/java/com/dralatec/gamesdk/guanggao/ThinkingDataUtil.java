/*
 * Wraps the ThinkingData analytics SDK (TDAnalytics) in static calls for the game SDK:
 * initialization, login identity, role, level, purchase and ad events, and user and super property
 * updates. init must run first, with TD_APP_ID and TD_SERVER_URL assigned, because it sets
 * sIsInit. Most other methods check sIsInit before touching TDAnalytics, and when it is false they
 * log and return early or return an empty default. Role, pay and ad events follow one pattern:
 * build or parse a JSONObject, add the ad IDs from YKConfig, then track. safeJson and
 * buildAdEventJson turn null or unparsable input into an empty JSONObject before it reaches the
 * SDK.
 */
package com.dralatec.gamesdk.guanggao;

import android.content.Context;
import android.text.TextUtils;

import cn.thinkingdata.analytics.TDAnalytics;
import cn.thinkingdata.analytics.TDConfig;
import cn.thinkingdata.analytics.model.TDFirstEventModel;
import cn.thinkingdata.analytics.model.TDOverWritableEventModel;
import cn.thinkingdata.analytics.model.TDUpdatableEventModel;

import com.dralatec.gamesdk.config.SdkEnvironment;
import com.dralatec.gamesdk.config.YKConfig;
import com.dralatec.gamesdk.util.LogUtil;
import com.dralatec.gamesdk.util.StringUtilsNew;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThinkingDataUtil {

    /**
     * Must be assigned before init; an empty value or the literal "1001" makes init log and return
     * without initializing.
     */
    public static String TD_APP_ID = "";
    public static String TD_SERVER_URL = "";

    /**
     * Set only after TDAnalytics.init returns, and nothing in this class sets it back to false, so
     * logout leaves the SDK usable.
     */
    private static boolean sIsInit = false;
    /**
     * Blocks re-entry while init is running; it is cleared in the finally block, so an attempt
     * that fails before sIsInit is set can be retried.
     */
    private static boolean sIsInitializing = false;

    /**
     * Callers implement this for setDynamicSuperProperties, and a null return from it is replaced
     * by an empty JSONObject.
     */
    public interface DynamicSuperPropertiesHandler {
        JSONObject getDynamicSuperProperties();
    }

    // 初始化SDK
    public static void init(Context context) {
        if (context == null) {
            LogUtil.e("ThinkingDataUtil init failed, context is null");
            return;
        }

        // Once init has succeeded, later calls are ignored, so assigning new TD_APP_ID or
        // TD_SERVER_URL values afterwards has no effect.
        if (sIsInit || sIsInitializing) {
            LogUtil.e("ThinkingDataUtil init ignored, SDK already initialized or initializing");
            return;
        }

        if (TextUtils.isEmpty(TD_APP_ID) || "1001".equals(TD_APP_ID)) {
            LogUtil.e("ThinkingDataUtil init failed, TD_APP_ID is empty or placeholder:" + TD_APP_ID);
            return;
        }

        // The URL check runs only after the app ID check has passed, so only the first invalid
        // setting is logged.
        if (TextUtils.isEmpty(TD_SERVER_URL)
                || "1001".equals(TD_SERVER_URL)
                || !(TD_SERVER_URL.startsWith("http://") || TD_SERVER_URL.startsWith("https://"))) {
            LogUtil.e("ThinkingDataUtil init failed, TD_SERVER_URL invalid:" + TD_SERVER_URL);
            return;
        }

        try {
            sIsInitializing = true;

            // SDK logging is turned on only in the test environment.
            TDAnalytics.enableLog(SdkEnvironment.isTestEnvironment());

            // The config is built from the application context rather than the context passed in.
            TDConfig config = TDConfig.getInstance(
                    context.getApplicationContext(),
                    TD_APP_ID,
                    TD_SERVER_URL
            );

            TDAnalytics.init(config);

            // 自动采集事件（位掩码）
            TDAnalytics.enableAutoTrack(35);

            // 开启第三方联运（位掩码）
            TDAnalytics.enableThirdPartySharing(4);

            // Must be set before login() runs below, because login checks sIsInit and would
            // otherwise return without logging in.
            sIsInit = true;

            LogUtil.e("ThinkingDataUtil init success, appId:" + TD_APP_ID
                    + "||serverUrl:" + TD_SERVER_URL
                    + "||environment:" + SdkEnvironment.getEnvironmentName());

            login();

            // Adjust is started only on this path, so any failed check above also leaves Adjust
            // uninitialized.
            AdjustUtil.initAdjust(context);

        } catch (Exception e) {
            // A failure after sIsInit was set, such as one from AdjustUtil.initAdjust, leaves the
            // flag set, since TDAnalytics.init already ran.
            LogUtil.e("ThinkingDataUtil init error:" + e.getMessage());
        } finally {
            sIsInitializing = false;
        }
    }

    // 设置用户的唯一标识id
    public static void login() {
        // Reached from init right after sIsInit is set, and callable again later.
        if (!sIsInit) {
            LogUtil.e("ThinkingDataUtil login failed, SDK not initialized");
            return;
        }
        try {
            LogUtil.e("ThinkingDataUtil login start");
            // The account ID is the SDK's device ID, so every login on one device uses the same
            // identity; getDeviceId returns "" only when the SDK is not initialized, which the
            // guard above excludes.
            TDAnalytics.login(getDeviceId());

            // Repeats the third-party sharing call from init, with the same mask, after the login
            // call.
            TDAnalytics.enableThirdPartySharing(4);
        } catch (Exception e) {
            LogUtil.e("ThinkingDataUtil login error:" + e.getMessage());
        }
        // This calls getDeviceId again, which logs the ID a second time.
        LogUtil.e("ThinkingDataUtil login getDeviceId():" + getDeviceId());
    }

    //用户登出
    public static void logout() {
        // Only the SDK's logout is called; sIsInit is left as it is.
        if (!sIsInit) {
            LogUtil.e("ThinkingDataUtil logout failed, SDK not initialized");
            return;
        }
        TDAnalytics.logout();
        LogUtil.e("ThinkingDataUtil logout");
    }

    // 创建角色
    public static void createRole(String roleName, String roleId) {
        if (!sIsInit) {
            LogUtil.e("ThinkingDataUtil createRole failed, SDK not initialized");
            return;
        }
        // A null roleName or roleId omits that key, because Android's JSONObject.put removes the
        // mapping when given a null value.
        try {
            JSONObject properties = new JSONObject();
            properties.put("role_name", roleName);
            properties.put("role_id", roleId);
            properties.put("googleAdid", YKConfig.GOOGLE_ADID);
            properties.put("androidAdid", YKConfig.ADID);
            TDAnalytics.track("create_role", properties);
        } catch (Exception e) {
            LogUtil.e("ThinkingDataUtil createRole error:" + e.getMessage());
        }
        LogUtil.e("ThinkingDataUtil createRole roleName:" + roleName + "||roleId:" + roleId);
    }

    //更新角色等级
    public static void updateLevel(String roleName, String roleId, String level) {
        if (!sIsInit) {
            LogUtil.e("ThinkingDataUtil updateLevel failed, SDK not initialized");
            return;
        }
        try {
            JSONObject properties = new JSONObject();
            properties.put("role_name", roleName);
            properties.put("role_id", roleId);
            properties.put("level", level);
            properties.put("googleAdid", YKConfig.GOOGLE_ADID);
            properties.put("androidAdid", YKConfig.ADID);
            TDAnalytics.track("level_up", properties);
            // The returned account ID is discarded; the call only writes it to the log.
            getAccountId();
        } catch (Exception e) {
            LogUtil.e("ThinkingDataUtil updateLevel error:" + e.getMessage());
        }
        LogUtil.e("ThinkingDataUtil updateLevel roleName:" + roleName + "||level:" + level);
    }

    //角色支付
    public static void pay(String amount, String currency, String orderId) {
        if (!sIsInit) {
            LogUtil.e("ThinkingDataUtil pay failed, SDK not initialized");
            return;
        }
        // Parsed before the try block by StringUtilsNew.stringToDouble with 0.0 as its second
        // argument; the resulting double is what is sent as revenue and logged.
        double amountDouble = StringUtilsNew.stringToDouble(amount, 0.0);

        try {
            JSONObject properties = new JSONObject();
            properties.put("revenue", amountDouble);
            properties.put("currency", currency);
            properties.put("order_id", orderId);
            properties.put("googleAdid", YKConfig.GOOGLE_ADID);
            properties.put("androidAdid", YKConfig.ADID);
            TDAnalytics.track("purchase", properties);
        } catch (Exception e) {
            LogUtil.e("ThinkingDataUtil pay error:" + e.getMessage());
        }
        LogUtil.e("ThinkingDataUtil pay money:" + amountDouble + "||order:" + orderId + "||currency:" + currency);
    }

    /**
     * parmJson is a JSON string used as the base property set; the fixed keys below overwrite any
     * of the same name in it.
     */
    public static void ad_request(String parmJson, String adUnitId, String adType) {
        if (!sIsInit) {
            LogUtil.e("ThinkingDataUtil trackAdRevenue failed, SDK not initialized");
            return;
        }

        // Unparsable or empty parmJson still yields a tracked event. For example,
        // {"placement":"home","ad_type":"x"} keeps placement, and ad_type is replaced by the
        // adType argument.
        try {
            // 添加事件属性
            JSONObject properties = buildAdEventJson(parmJson);
            // 填充基础数据
            properties.put("ad_id", adUnitId);
            properties.put("ad_type", adType);
            properties.put("ad_source", "AppLovin");
            // A request carries no revenue, so the revenue is fixed at 0 and the creative ID is
            // empty.
            properties.put("ad_revenue_value", 0);
            properties.put("ad_currency", "USD");
            properties.put("ad_creative_id", "");
            // Always "load_start", whatever parmJson contains.
            properties.put("ad_load_state", "load_start");
            properties.put("googleAdid", YKConfig.GOOGLE_ADID);
            properties.put("androidAdid", YKConfig.ADID);
            TDAnalytics.track("ad_request", properties);
            LogUtil.e("ThinkingDataUtil ad_request:" + properties);
        } catch (Exception e) {
            LogUtil.e("ThinkingDataUtil ad_request error:" + e.getMessage());
        }
    }

    // 广告展示成功的时候
    public static void ad_show_success(JSONObject jsonParams) {
        if (!sIsInit) {
            LogUtil.e("ThinkingDataUtil trackAdRevenue failed, SDK not initialized");
            return;
        }
        // The caller's own jsonParams object gains the two ad ID keys. A null jsonParams makes put
        // throw a NullPointerException, which the catch below logs, and nothing is tracked.
        try {
            // 添加事件属性
            jsonParams.put("googleAdid", YKConfig.GOOGLE_ADID);
            jsonParams.put("androidAdid", YKConfig.ADID);
            // safeJson is called separately for the track and for the log, and both calls get the
            // same object.
            TDAnalytics.track("ad_show", safeJson(jsonParams));
            LogUtil.e("ThinkingDataUtil trackAdRevenue ad_show:" + safeJson(jsonParams).toString());

        } catch (Exception e) {
            LogUtil.e("ThinkingDataUtil trackAdRevenue ad_show error:" + e.getMessage());
        }
    }

    /**
     * Shares the event name "ad_show" with ad_show_success and is told apart by
     * ad_show_success=false. The success path does not set that key itself, so its value there
     * comes from the caller's jsonParams.
     */
    public static void ad_show_fail(String parmJson, String adUnitId, String adType) {
        if (!sIsInit) {
            LogUtil.e("ThinkingDataUtil trackAdRevenue failed, SDK not initialized");
            return;
        }
        try {
            // 添加事件属性
            JSONObject properties = buildAdEventJson(parmJson);
            // 填充基础数据
            properties.put("ad_id", adUnitId);
            properties.put("ad_type", adType);
            properties.put("ad_source", "AppLovin");
            properties.put("ad_revenue_value", 0);
            properties.put("ad_currency", "USD");
            properties.put("ad_creative_id", "");
            properties.put("ad_show_success", false);
            properties.put("googleAdid", YKConfig.GOOGLE_ADID);
            properties.put("androidAdid", YKConfig.ADID);
            TDAnalytics.track("ad_show", properties);
            LogUtil.e("ThinkingDataUtil ad_show_fail:" + properties);
        } catch (Exception e) {
            LogUtil.e("ThinkingDataUtil trackAdRevenue ad_show_fail error:" + e.getMessage());
        }
    }

    /**
     * 埋点
     *
     * @param eventName  事件名称
     * @param properties 属性参数
     */
    public static void trackEvent(String eventName, JSONObject properties) {
        if (!sIsInit) {
            LogUtil.e("ThinkingDataUtil trackEvent failed, SDK not initialized");
            return;
        }

        // A blank name such as "  " is dropped without a log line. Unlike most methods here, the
        // track call below is not wrapped in a try block.
        if (eventName == null || eventName.trim().isEmpty()) {
            return;
        }

        TDAnalytics.track(eventName, properties);
        LogUtil.e("ThinkingDataUtil trackEvent eventName:" + eventName + "||properties:" + properties);
    }

    public static void trackFirst(String eventName, JSONObject properties, String firstCheckId) {
        if (!checkInit("trackFirst")) {
            return;
        }

        if (TextUtils.isEmpty(eventName)) {
            return;
        }

        try {
            // A null properties object becomes an empty JSONObject.
            TDFirstEventModel eventModel = new TDFirstEventModel(eventName, safeJson(properties));

            // setFirstCheckId is called only for a non-empty id; otherwise the model is tracked
            // with its defaults.
            if (!TextUtils.isEmpty(firstCheckId)) {
                eventModel.setFirstCheckId(firstCheckId);
            }

            TDAnalytics.track(eventModel);
            LogUtil.e("ThinkingDataUtil trackFirst eventName:" + eventName + "||firstCheckId:" + firstCheckId);
        } catch (Exception e) {
            LogUtil.e("ThinkingDataUtil trackFirst error:" + e.getMessage());
        }
    }

    public static void trackUpdatableEvent(String eventName, String eventId, JSONObject properties) {
        if (!checkInit("trackUpdatableEvent")) {
            return;
        }

        // Both the name and the event ID are required; if either is empty, the call returns
        // silently.
        if (TextUtils.isEmpty(eventName) || TextUtils.isEmpty(eventId)) {
            return;
        }

        try {
            TDUpdatableEventModel eventModel = new TDUpdatableEventModel(eventName, safeJson(properties), eventId);
            TDAnalytics.track(eventModel);
            LogUtil.e("ThinkingDataUtil trackUpdatableEvent eventName:" + eventName + "||eventId:" + eventId);
        } catch (Exception e) {
            LogUtil.e("ThinkingDataUtil trackUpdatableEvent error:" + e.getMessage());
        }
    }

    public static void trackOverwritableEvent(String eventName, String eventId, JSONObject properties) {
        if (!checkInit("trackOverwritableEvent")) {
            return;
        }

        // Same preconditions as trackUpdatableEvent; only the SDK model type differs.
        if (TextUtils.isEmpty(eventName) || TextUtils.isEmpty(eventId)) {
            return;
        }

        try {
            TDOverWritableEventModel eventModel = new TDOverWritableEventModel(eventName, safeJson(properties), eventId);
            TDAnalytics.track(eventModel);
            LogUtil.e("ThinkingDataUtil trackOverwritableEvent eventName:" + eventName + "||eventId:" + eventId);
        } catch (Exception e) {
            LogUtil.e("ThinkingDataUtil trackOverwritableEvent error:" + e.getMessage());
        }
    }

    public static void setSuperProperties(JSONObject properties) {
        if (!checkInit("setSuperProperties")) {
            return;
        }

        TDAnalytics.setSuperProperties(safeJson(properties));
        LogUtil.e("ThinkingDataUtil setSuperProperties");
    }

    public static void setDynamicSuperProperties(final DynamicSuperPropertiesHandler handler) {
        if (!checkInit("setDynamicSuperProperties")) {
            return;
        }

        if (handler == null) {
            return;
        }

        // The adapter calls the caller's handler each time the SDK asks for dynamic properties and
        // replaces a null result with an empty object.
        TDAnalytics.setDynamicSuperProperties(new TDAnalytics.TDDynamicSuperPropertiesHandler() {
            @Override
            public JSONObject getDynamicSuperProperties() {
                return safeJson(handler.getDynamicSuperProperties());
            }
        });
        LogUtil.e("ThinkingDataUtil setDynamicSuperProperties");
    }

    public static void unsetSuperProperty(String key) {
        if (!checkInit("unsetSuperProperty")) {
            return;
        }

        if (TextUtils.isEmpty(key)) {
            return;
        }

        TDAnalytics.unsetSuperProperty(key);
        LogUtil.e("ThinkingDataUtil unsetSuperProperty propertyName:" + key);
    }

    public static void clearSuperProperties() {
        if (!checkInit("clearSuperProperties")) {
            return;
        }

        TDAnalytics.clearSuperProperties();
        LogUtil.e("ThinkingDataUtil clearSuperProperties");
    }

    /**
     * Returns a new empty JSONObject rather than null when the SDK is not initialized.
     */
    public static JSONObject getSuperProperties() {
        if (!checkInit("getSuperProperties")) {
            return new JSONObject();
        }

        JSONObject result = TDAnalytics.getSuperProperties();
        LogUtil.e("ThinkingDataUtil getSuperProperties:" + result);
        return result;
    }

    public static void timeEvent(String eventName) {
        if (!checkInit("timeEvent")) {
            return;
        }

        if (TextUtils.isEmpty(eventName)) {
            return;
        }

        TDAnalytics.timeEvent(eventName);
        LogUtil.e("ThinkingDataUtil timeEvent eventName:" + eventName);
    }

    /**
     * Takes a JSON string rather than a JSONObject and parses it with buildAdEventJson, so invalid
     * JSON still sends a user profile with the two ad IDs.
     */
    public static void userSet(String properties) {
        if (!checkInit("userSet")) {
            return;
        }

        try {
            JSONObject userProperties = buildAdEventJson(properties);
            userProperties.put("googleAdid", YKConfig.GOOGLE_ADID);
            userProperties.put("androidAdid", YKConfig.ADID);
            TDAnalytics.userSet(safeJson(userProperties));
            LogUtil.e("ThinkingDataUtil userSet");
        } catch (Exception e) {
            LogUtil.e("ThinkingDataUtil  userSet error:" + e.getMessage());
        }
    }

    public static void userSetOnce(JSONObject properties) {
        if (!checkInit("userSetOnce")) {
            return;
        }

        TDAnalytics.userSetOnce(safeJson(properties));
        LogUtil.e("ThinkingDataUtil userSetOnce");
    }

    public static void userAdd(JSONObject properties) {
        if (!checkInit("userAdd")) {
            return;
        }

        TDAnalytics.userAdd(safeJson(properties));
        LogUtil.e("ThinkingDataUtil userAdd");
    }

    /**
     * This overload and the List overload both delegate to the array overload, which does the init
     * check; an empty name or list returns before that check and logs nothing.
     */
    public static void userUnset(String propertyName) {
        if (TextUtils.isEmpty(propertyName)) {
            return;
        }
        userUnset(new String[]{propertyName});
    }

    public static void userUnset(List<String> propertyNames) {
        if (propertyNames == null || propertyNames.isEmpty()) {
            return;
        }
        // The list is copied into a String array sized to its contents.
        userUnset(propertyNames.toArray(new String[0]));
    }

    public static void userUnset(String[] properties) {
        if (!checkInit("userUnset")) {
            return;
        }

        if (properties == null || properties.length == 0) {
            return;
        }

        TDAnalytics.userUnset(properties);
        LogUtil.e("ThinkingDataUtil userUnset");
    }

    public static void userDelete() {
        if (!checkInit("userDelete")) {
            return;
        }

        TDAnalytics.userDelete();
        LogUtil.e("ThinkingDataUtil userDelete");
    }

    /**
     * For example, key "tags" with values ["a","b"] sends {"tags":["a","b"]}. An empty key or null
     * values still sends an empty object, which reaches userAppend only if the SDK is initialized.
     */
    public static void userAppend(String key, List<String> values) {
        userAppend(buildListProperty(key, values));
    }

    public static void userAppend(JSONObject properties) {
        if (!checkInit("userAppend")) {
            return;
        }

        TDAnalytics.userAppend(safeJson(properties));
        LogUtil.e("ThinkingDataUtil userAppend");
    }

    /**
     * Builds the same property shape as userAppend, but sends it through the SDK's unique-append
     * call.
     */
    public static void userUniqAppend(String key, List<String> values) {
        userUniqAppend(buildListProperty(key, values));
    }

    public static void userUniqAppend(JSONObject properties) {
        if (!checkInit("userUniqAppend")) {
            return;
        }

        TDAnalytics.userUniqAppend(safeJson(properties));
        LogUtil.e("ThinkingDataUtil userUniqAppend");
    }

    /**
     * Returns "" when the SDK is not initialized, so callers cannot tell that case from an empty
     * ID.
     */
    public static String getDistinctId() {
        if (!sIsInit) {
            LogUtil.e("ThinkingDataUtil getDistinctId failed, SDK not initialized");
            return "";
        }
        String result = TDAnalytics.getDistinctId();
        LogUtil.e("ThinkingDataUtil getDistinctId:" + result);
        return result;
    }

    public static String getAccountId() {
        if (!sIsInit) {
            LogUtil.e("ThinkingDataUtil getAccountId failed, SDK not initialized");
            return "";
        }
        String result = TDAnalytics.getAccountId();
        LogUtil.e("ThinkingDataUtil getAccountId:" + result);
        return result;
    }

    /**
     * Also used by login, where the result becomes the account ID.
     */
    public static String getDeviceId() {
        if (!checkInit("getDeviceId")) {
            return "";
        }

        String result = TDAnalytics.getDeviceId();
        LogUtil.e("ThinkingDataUtil getDeviceId:" + result);
        return result;
    }

    /**
     * Unlike the other SDK calls here, this one has no initialization check and calls TDAnalytics
     * directly.
     */
    public static String getLocalRegion() {
        String result = TDAnalytics.getLocalRegion();
        LogUtil.e("ThinkingDataUtil getLocalRegion:" + result);
        return result;
    }

    public static boolean isSimulator() {
        if (!sIsInit) {
            LogUtil.e("ThinkingDataUtil isSimulator failed, SDK not initialized");
            return false;
        }

        try {
            // Any exception from reading the preset properties is logged and reported as false,
            // the same value returned when the SDK is not initialized.
            boolean result = TDAnalytics.getPresetProperties().isSimulator;
            LogUtil.e("ThinkingDataUtil isSimulator:" + result);
            return result;
        } catch (Exception e) {
            LogUtil.e("ThinkingDataUtil isSimulator error:" + e.getMessage());
            return false;
        }
    }

    /**
     * The method name passed in is used only to build the log message.
     */
    private static boolean checkInit(String method) {
        if (!sIsInit) {
            LogUtil.e("ThinkingDataUtil " + method + " failed, SDK not initialized");
            return false;
        }
        return true;
    }

    /**
     * Returns the same object when it is non-null, so changes made through the result affect the
     * caller's object.
     */
    private static JSONObject safeJson(JSONObject jsonObject) {
        return jsonObject == null ? new JSONObject() : jsonObject;
    }

    /**
     * Public and also used by userSet. Null, empty and unparsable strings all give a new empty
     * object; a JSON array string such as "[1,2]" is not an object, so it also ends up empty.
     */
    public static JSONObject buildAdEventJson(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return new JSONObject();
        }
        try {
            return new JSONObject(jsonString);
        } catch (Exception e) {
            LogUtil.e("ThinkingDataUtil buildAdEventJson error:" + e.getMessage());
            return new JSONObject();
        }
    }

    /**
     * Each path returns the same properties object. If the put fails, the error is logged and the
     * object is returned without the key.
     */
    private static JSONObject buildListProperty(String key, List<String> values) {
        JSONObject properties = new JSONObject();

        if (TextUtils.isEmpty(key) || values == null) {
            return properties;
        }

        try {
            properties.put(key, new JSONArray(values));
        } catch (Exception e) {
            LogUtil.e("ThinkingDataUtil buildListProperty error:" + e.getMessage());
        }

        return properties;
    }
}
