package com.xy.fusiontsjl;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.dralatec.gamesdk.config.YKConfig;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Shared by the tests: starts MainActivity as the app does, reads what the game and the analytics
 * received from the log, and resets the process-wide SDK state that Robolectric keeps between
 * tests, as a new process would.
 */
public final class TestSupport {

    private static final String[] STATEFUL_CLASSES = {
            "com.dralatec.gamesdk.module.GamePresenter",
            "com.dralatec.gamesdk.guanggao.ThinkingDataUtil",
            "com.dralatec.gamesdk.guanggao.AdjustUtil",
            "com.dralatec.gamesdk.guanggao.AppLovinManager",
            "com.dralatec.gamesdk.guanggao.FirebaseUtil",
            "com.dralatec.gamesdk.guanggao.GooglePayUtil",
            "com.dralatec.gamesdk.util.NetworkMonitorUtil",
            "com.dralatec.gamesdk.config.SdkEnvironment",
            "cn.thinkingdata.analytics.TDAnalytics",
            "com.adjust.sdk.Adjust",
            "com.applovin.sdk.AppLovinSdk",
            "com.applovin.mediation.ads.MaxRewardedAd",
            "com.applovin.mediation.ads.StubMaxAd",
            "com.google.firebase.FirebaseApp",
            "com.google.firebase.analytics.FirebaseAnalytics",
            "com.google.firebase.crashlytics.FirebaseCrashlytics",
            "com.google.firebase.messaging.FirebaseMessaging",
    };

    private TestSupport() {
    }

    /** Call from @After: the next test starts like a new process. */
    public static void resetProcessState() throws Exception {
        for (String name : STATEFUL_CLASSES) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(null);
                if (value instanceof Collection) {
                    ((Collection<?>) value).clear();
                } else if (value instanceof Map) {
                    ((Map<?, ?>) value).clear();
                } else if (!Modifier.isFinal(modifiers) && !field.getName().matches("[A-Z_]+")) {
                    field.set(null, defaultValue(field.getType(), value));
                }
            }
        }
        YKConfig.ADID = "";
        YKConfig.GOOGLE_ADID = "";
        BillingClient.resetTestState();
    }

    private static Object defaultValue(Class<?> type, Object current) {
        if (type == boolean.class) {
            return false;
        }
        if (type == int.class) {
            return 0;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == double.class) {
            return 0d;
        }
        return current instanceof JSONObject ? new JSONObject() : null;
    }

    /** The app's own path: MainActivity comes up and runs SDKInit; posted answers are run. */
    public static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each message the Unity game received, as "code|json". */
    public static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg.substring(item.msg.indexOf(": ") + 2));
        }
        return messages;
    }

    /** The JSON of the last answer with this code, or null. */
    public static JSONObject lastAnswer(String code) throws Exception {
        JSONObject answer = null;
        for (String message : unityMessages()) {
            if (message.startsWith(code + "|")) {
                String json = message.substring(code.length() + 1);
                answer = json.isEmpty() ? new JSONObject() : new JSONObject(json);
            }
        }
        return answer;
    }

    public static int answerCount(String code) {
        int count = 0;
        for (String message : unityMessages()) {
            if (message.startsWith(code + "|")) {
                count++;
            }
        }
        return count;
    }

    /** Every ThinkingData record with this event name (or user operation type), in order. */
    public static List<JSONObject> analytics(String name) throws Exception {
        List<JSONObject> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ThinkingAnalytics")) {
            if (item.type == android.util.Log.INFO) {
                JSONObject event = new JSONObject(item.msg);
                if (name.equals(event.optString("#event_name")) || name.equals(event.optString("#type"))) {
                    events.add(event);
                }
            }
        }
        return events;
    }

    /** Whether a line logged under this tag contains the text. */
    public static boolean logged(String tag, String text) {
        return logCount(tag, text) > 0;
    }

    /** How many lines logged under this tag contain the text. */
    public static int logCount(String tag, String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                count++;
            }
        }
        return count;
    }
}
