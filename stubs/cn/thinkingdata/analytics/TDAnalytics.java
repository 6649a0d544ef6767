/*
 * All state lives in static fields that init resets, and each event ends as a local log line, with
 * nothing queued, batched or uploaded to a server as the real ThinkingData SDK does.
 */
package cn.thinkingdata.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import cn.thinkingdata.analytics.model.TDEventModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the ThinkingData SDK's TDAnalytics: keeps the ids, super properties and event
 * timers, and writes every event and user operation as one JSON line (Log.i, tag
 * "ThinkingAnalytics") instead of sending it to the server.
 */
public class TDAnalytics {

    private static final String TAG = "ThinkingAnalytics";
    private static final String PREFS = "thinking_analytics_standin";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_DISTINCT_ID = "distinct_id";

    /** Supplies properties that are read again for every tracked event. */
    public interface TDDynamicSuperPropertiesHandler {
        JSONObject getDynamicSuperProperties();
    }

    private static boolean sLogEnabled;
    private static TDConfig sConfig;
    private static String sDeviceId;
    private static String sDistinctId;
    private static String sAccountId;
    private static int sAutoTrackMask;
    private static int sThirdPartyMask;
    private static JSONObject sSuperProperties = new JSONObject();
    private static TDDynamicSuperPropertiesHandler sDynamicHandler;
    private static final Map<String, Long> sTimers = new HashMap<>();

    public static synchronized void enableLog(boolean enable) {
        sLogEnabled = enable;
        debug("enableLog " + enable);
    }

    /** Starts the SDK afresh: ids are read from (or first written to) the app's SharedPreferences. */
    public static synchronized void init(TDConfig config) {
        SharedPreferences prefs = config.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        sDeviceId = storedId(prefs, KEY_DEVICE_ID);
        sDistinctId = storedId(prefs, KEY_DISTINCT_ID);
        sAccountId = null;
        sAutoTrackMask = 0;
        sThirdPartyMask = 0;
        sSuperProperties = new JSONObject();
        sDynamicHandler = null;
        sTimers.clear();
        sConfig = config;
        debug("init appId=" + config.appId + " serverUrl=" + config.serverUrl
                + " deviceId=" + sDeviceId + " distinctId=" + sDistinctId);
    }

    public static synchronized void enableAutoTrack(int mask) {
        if (!ready("enableAutoTrack")) {
            return;
        }
        sAutoTrackMask = mask;
        Log.d(TAG, "enableAutoTrack mask=" + sAutoTrackMask);
    }

    public static synchronized void enableThirdPartySharing(int mask) {
        if (!ready("enableThirdPartySharing")) {
            return;
        }
        sThirdPartyMask = mask;
        Log.d(TAG, "enableThirdPartySharing mask=" + sThirdPartyMask);
    }

    public static synchronized void login(String accountId) {
        if (!ready("login")) {
            return;
        }
        sAccountId = accountId;
        debug("login accountId=" + accountId);
    }

    public static synchronized void logout() {
        if (!ready("logout")) {
            return;
        }
        sAccountId = null;
        debug("logout");
    }

    public static synchronized void track(String eventName, JSONObject properties) {
        trackEvent("track", eventName, properties, null, null);
    }

    public static synchronized void track(TDEventModel model) {
        String idValue = model.getIdValue() != null ? model.getIdValue() : sDeviceId;
        trackEvent(model.getType(), model.getEventName(), model.getProperties(), model.getIdKey(), idValue);
    }

    public static synchronized void setSuperProperties(JSONObject properties) {
        if (!ready("setSuperProperties")) {
            return;
        }
        try {
            copyInto(sSuperProperties, properties);
        } catch (JSONException e) {
            Log.e(TAG, "setSuperProperties failed: " + e.getMessage());
        }
        debug("super properties now " + sSuperProperties);
    }

    public static synchronized void unsetSuperProperty(String key) {
        if (!ready("unsetSuperProperty")) {
            return;
        }
        sSuperProperties.remove(key);
        debug("super properties now " + sSuperProperties);
    }

    public static synchronized void clearSuperProperties() {
        if (!ready("clearSuperProperties")) {
            return;
        }
        sSuperProperties = new JSONObject();
        debug("super properties cleared");
    }

    /** A copy, so changing it does not change the stored super properties. */
    public static synchronized JSONObject getSuperProperties() {
        JSONObject copy = new JSONObject();
        if (!ready("getSuperProperties")) {
            return copy;
        }
        try {
            copyInto(copy, sSuperProperties);
        } catch (JSONException e) {
            Log.e(TAG, "getSuperProperties failed: " + e.getMessage());
        }
        return copy;
    }

    public static synchronized void setDynamicSuperProperties(TDDynamicSuperPropertiesHandler handler) {
        if (!ready("setDynamicSuperProperties")) {
            return;
        }
        sDynamicHandler = handler;
        debug("dynamic super properties handler set");
    }

    public static synchronized void timeEvent(String eventName) {
        if (!ready("timeEvent")) {
            return;
        }
        sTimers.put(eventName, SystemClock.elapsedRealtime());
        debug("timeEvent " + eventName);
    }

    public static synchronized void userSet(JSONObject properties) {
        userOperation("user_set", properties);
    }

    public static synchronized void userSetOnce(JSONObject properties) {
        userOperation("user_setOnce", properties);
    }

    public static synchronized void userAdd(JSONObject properties) {
        userOperation("user_add", properties);
    }

    public static synchronized void userUnset(String... propertyNames) {
        JSONObject properties = new JSONObject();
        try {
            for (String name : propertyNames) {
                properties.put(name, 0);
            }
        } catch (JSONException e) {
            Log.e(TAG, "userUnset failed: " + e.getMessage());
            return;
        }
        userOperation("user_unset", properties);
    }

    public static synchronized void userDelete() {
        userOperation("user_del", new JSONObject());
    }

    public static synchronized void userAppend(JSONObject properties) {
        userOperation("user_append", properties);
    }

    public static synchronized void userUniqAppend(JSONObject properties) {
        userOperation("user_uniq_append", properties);
    }

    public static synchronized String getDistinctId() {
        return ready("getDistinctId") ? sDistinctId : null;
    }

    /** Null when nobody is logged in. */
    public static synchronized String getAccountId() {
        return ready("getAccountId") ? sAccountId : null;
    }

    public static synchronized String getDeviceId() {
        return ready("getDeviceId") ? sDeviceId : null;
    }

    public static String getLocalRegion() {
        return Locale.getDefault().getCountry();
    }

    public static TDPresetProperties getPresetProperties() {
        return new TDPresetProperties(isEmulator());
    }

    private static void trackEvent(String type, String eventName, JSONObject properties,
            String idKey, String idValue) {
        if (!ready(type)) {
            return;
        }
        try {
            // Super properties first, then dynamic ones, then the event's own, so the event's win.
            JSONObject merged = new JSONObject();
            copyInto(merged, sSuperProperties);
            if (sDynamicHandler != null) {
                copyInto(merged, sDynamicHandler.getDynamicSuperProperties());
            }
            copyInto(merged, properties);
            Long start = sTimers.remove(eventName);
            if (start != null) {
                merged.put("#duration", (SystemClock.elapsedRealtime() - start) / 1000.0);
            }

            JSONObject event = header(type);
            event.put("#event_name", eventName);
            if (idKey != null) {
                event.put(idKey, idValue);
            }
            event.put("properties", merged);
            Log.i(TAG, event.toString());
        } catch (JSONException e) {
            Log.e(TAG, type + " " + eventName + " not logged: " + e.getMessage());
        }
    }

    private static void userOperation(String type, JSONObject properties) {
        if (!ready(type)) {
            return;
        }
        try {
            JSONObject props = new JSONObject();
            copyInto(props, properties);
            JSONObject operation = header(type);
            operation.put("properties", props);
            Log.i(TAG, operation.toString());
        } catch (JSONException e) {
            Log.e(TAG, type + " not logged: " + e.getMessage());
        }
    }

    private static JSONObject header(String type) throws JSONException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        JSONObject json = new JSONObject();
        json.put("#type", type);
        json.put("#time", format.format(new Date()));
        json.put("#distinct_id", sDistinctId);
        if (sAccountId != null) {
            json.put("#account_id", sAccountId);
        }
        return json;
    }

    /** Copies every key of from into to, each value as it is, so it is written as org.json writes it. */
    private static void copyInto(JSONObject to, JSONObject from) throws JSONException {
        if (from == null) {
            return;
        }
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            to.put(key, from.opt(key));
        }
    }

    private static String storedId(SharedPreferences prefs, String key) {
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }

    private static boolean ready(String method) {
        if (sConfig == null) {
            Log.w(TAG, method + " dropped: TDAnalytics.init has not been called");
            return false;
        }
        return true;
    }

    private static void debug(String message) {
        if (sLogEnabled) {
            Log.d(TAG, message);
        }
    }

    private static boolean isEmulator() {
        String fingerprint = Build.FINGERPRINT;
        String model = Build.MODEL;
        String product = Build.PRODUCT;
        return fingerprint.startsWith("generic")
                || fingerprint.startsWith("unknown")
                || fingerprint.contains("emulator")
                || fingerprint.contains("sdk_gphone")
                || model.contains("google_sdk")
                || model.contains("Emulator")
                || model.contains("Android SDK built for")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu")
                || product.equals("sdk")
                || product.startsWith("sdk_gphone")
                || product.equals("google_sdk");
    }
}
