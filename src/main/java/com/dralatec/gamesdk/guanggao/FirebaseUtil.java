/*
 * Wraps Firebase Analytics, Crashlytics and Cloud Messaging behind static calls, and adds a
 * throttled request for the POST_NOTIFICATIONS runtime permission. init creates the FirebaseApp,
 * keeps the Analytics instance, starts Crashlytics, sets sIsInit, then logs the active and login
 * events and fetches a messaging token. Analytics calls pass through checkInit and Crashlytics
 * calls through checkCrashlyticsInit, so before a successful init they only log and return. For
 * notifications, requestNotificationPermission stores the application context and
 * onRequestPermissionsResult, which the host activity has to forward, records the grant or denial
 * in shared preferences through that stored context. Most calls catch exceptions and log them
 * instead of throwing.
 */
package com.dralatec.gamesdk.guanggao;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dralatec.gamesdk.config.SdkEnvironment;
import com.dralatec.gamesdk.config.YKConfig;
import com.dralatec.gamesdk.util.LogUtil;
import com.dralatec.gamesdk.util.StringUtilsNew;

public class FirebaseUtil {

    /**
     * Receives the asynchronous outcome of getMessagingToken: onToken with the token when the task
     * succeeds, otherwise onError with the exception message or a fixed fallback text; the Tasks
     * listener used here runs on the main thread.
     */
    public interface FirebaseTokenCallback {
        void onToken(String token);

        void onError(String message);
    }

    private static final String PREF_NAME = "fssdk_firebase_push";
    private static final String KEY_NOTIFICATION_DENIED_COUNT = "notification_denied_count";
    private static final String KEY_NOTIFICATION_LAST_DENIED_TIME = "notification_last_denied_time";
    /**
     * Once two denials are stored, canRequestNotificationPermission refuses every later request;
     * only a grant, seen in requestNotificationPermission or onRequestPermissionsResult, clears
     * the count.
     */
    private static final int MAX_NOTIFICATION_DENIED_COUNT = 2;
    /**
     * Seven days in milliseconds, 7 × 24 × 60 × 60 × 1000 = 604,800,000; a request is refused
     * while the last denial is younger than this.
     */
    private static final long NOTIFICATION_RETRY_INTERVAL_MS = 7L * 24L * 60L * 60L * 1000L;
    /**
     * Must match the code checked in onRequestPermissionsResult, or results are ignored.
     */
    private static final int REQUEST_CODE_POST_NOTIFICATIONS = 7861;

    private static boolean sIsInit = false;
    private static boolean sIsCrashlyticsInit = false;
    /**
     * Process-wide guard on top of the stored throttle: at most one request per process lifetime,
     * since the static field resets only with the process.
     */
    private static boolean sHasRequestedNotificationPermission = false;
    private static FirebaseAnalytics sFirebaseAnalytics;
    private static FirebaseCrashlytics sFirebaseCrashlytics;
    /**
     * Application context saved for onRequestPermissionsResult, which receives no context; while
     * it is null, a result can be neither recorded nor cleared.
     */
    private static Context sNotificationPermissionContext;

    private FirebaseUtil() {
    }

    public static void requestNotificationPermission(Activity activity) {
        if (activity == null) {
            LogUtil.e("FirebaseUtil requestNotificationPermission ignored, activity is null");
            return;
        }
        // The notification runtime permission exists only from API 33 (TIRAMISU); on older devices
        // nothing is requested and no context is stored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return;
        }
        try {
            // Stored before any early return so the later result callback can reach shared
            // preferences.
            sNotificationPermissionContext = activity.getApplicationContext();
            if (activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_GRANTED) {
                // A grant wipes the denial history, so a later revoke starts counting from zero
                // again.
                clearNotificationDeniedRecord(activity);
                LogUtil.e("FirebaseUtil notification permission already granted");
                return;
            }
            if (!canRequestNotificationPermission(activity)) {
                return;
            }
            if (sHasRequestedNotificationPermission) {
                LogUtil.e("FirebaseUtil notification permission request skipped, already requested");
                return;
            }
            // Set before the system call, so a second call in the same process is skipped whatever
            // the user answers.
            sHasRequestedNotificationPermission = true;
            activity.requestPermissions(
                    new String[]{Manifest.permission.POST_NOTIFICATIONS},
                    REQUEST_CODE_POST_NOTIFICATIONS
            );
            LogUtil.e("FirebaseUtil request notification permission");
        } catch (Exception e) {
            LogUtil.e("FirebaseUtil requestNotificationPermission error:" + e.getMessage());
        }
    }

    /**
     * Only the first grant result is read because only one permission is requested; a null or
     * empty result array counts as a denial and increments the stored count.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE_POST_NOTIFICATIONS) {
            return;
        }
        boolean granted = grantResults != null
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (granted) {
            // Passing null makes the helpers fall back to sNotificationPermissionContext.
            clearNotificationDeniedRecord(null);
        } else {
            recordNotificationPermissionDenied(null);
        }
        LogUtil.e("FirebaseUtil notification permission result:" + granted);
    }

    /**
     * Example: count 1 and last denial three days ago gives 3 days < 7 days, so false; eight days
     * ago gives true; count 2 gives false at once. A stored time of 0 means no denial is recorded.
     */
    private static boolean canRequestNotificationPermission(Context context) {
        int deniedCount = getNotificationDeniedCount(context);
        if (deniedCount >= MAX_NOTIFICATION_DENIED_COUNT) {
            LogUtil.e("FirebaseUtil notification permission request skipped, denied count:" + deniedCount);
            return false;
        }
        long lastDeniedTime = getNotificationLastDeniedTime(context);
        long now = System.currentTimeMillis();
        if (lastDeniedTime > 0 && now - lastDeniedTime < NOTIFICATION_RETRY_INTERVAL_MS) {
            LogUtil.e("FirebaseUtil notification permission request skipped, wait retry interval");
            return false;
        }
        return true;
    }

    /**
     * A null context reads as no history, 0.
     */
    private static int getNotificationDeniedCount(Context context) {
        if (context == null) {
            return 0;
        }
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_NOTIFICATION_DENIED_COUNT, 0);
    }

    private static long getNotificationLastDeniedTime(Context context) {
        if (context == null) {
            return 0L;
        }
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getLong(KEY_NOTIFICATION_LAST_DENIED_TIME, 0L);
    }

    private static void recordNotificationPermissionDenied(Context context) {
        // Falls back to the context stored by requestNotificationPermission when called from the
        // result handler.
        Context targetContext = context == null ? sNotificationPermissionContext : context.getApplicationContext();
        if (targetContext == null) {
            LogUtil.e("FirebaseUtil notification permission denied, context is null");
            return;
        }
        // Read-modify-write: the new count is the stored one plus one, and the denial time is
        // stamped with now; apply updates memory at once and writes to disk in the background.
        int count = getNotificationDeniedCount(targetContext) + 1;
        targetContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(KEY_NOTIFICATION_DENIED_COUNT, count)
                .putLong(KEY_NOTIFICATION_LAST_DENIED_TIME, System.currentTimeMillis())
                .apply();
        LogUtil.e("FirebaseUtil notification permission denied count:" + count);
    }

    private static void clearNotificationDeniedRecord(Context context) {
        Context targetContext = context == null ? sNotificationPermissionContext : context.getApplicationContext();
        if (targetContext == null) {
            return;
        }
        targetContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit()
                .remove(KEY_NOTIFICATION_DENIED_COUNT)
                .remove(KEY_NOTIFICATION_LAST_DENIED_TIME)
                .apply();
    }

    /**
     * sIsInit is set before active and login run, because both pass through checkInit;
     * FirebaseApp.initializeApp returns null when no Firebase options can be loaded from
     * resources, which leaves everything uninitialized. The token fetched at the end has no
     * callback and is only logged.
     */
    public static void init(Context application) {
        if (application == null) {
            LogUtil.e("FirebaseUtil init failed, application is null");
            return;
        }
        try {
            FirebaseApp firebaseApp = FirebaseApp.initializeApp(application);
            if (firebaseApp == null) {
                LogUtil.e("FirebaseUtil init failed, missing Firebase config");
                return;
            }
            sFirebaseAnalytics = FirebaseAnalytics.getInstance(application);
            // Crashlytics has its own flag; if it fails here, analytics still initializes and
            // Crashlytics calls are refused.
            initCrashlytics();
            sIsInit = true;
            LogUtil.e("FirebaseUtil init success, environment:" + SdkEnvironment.getEnvironmentName());
            active();
            login();
            getMessagingToken(null);
        } catch (Exception e) {
            LogUtil.e("FirebaseUtil init error:" + e.getMessage());
        }
    }

    /**
     * Does nothing but log; isMobileAdsInit always returns false to match.
     */
    public static void initMobileAds(Context application) {
        LogUtil.e("FirebaseUtil initMobileAds skipped, managed by AppLovin MAX");
    }

    public static void initCrashlytics() {
        try {
            sFirebaseCrashlytics = FirebaseCrashlytics.getInstance();
            // Enabling collection here overrides the manifest setting for this app.
            sFirebaseCrashlytics.setCrashlyticsCollectionEnabled(true);
            sIsCrashlyticsInit = true;
            LogUtil.e("FirebaseUtil initCrashlytics success");
        } catch (Exception e) {
            sIsCrashlyticsInit = false;
            LogUtil.e("FirebaseUtil initCrashlytics error:" + e.getMessage());
        }
    }

    public static void active() {
        try {
            if (!checkInit("active")) return;
            Bundle bundle = new Bundle();
            // putString skips a null ADID, so the event is still sent, just without that
            // parameter.
            putString(bundle, "androidAdid", YKConfig.ADID);
            logEvent("active", bundle);
            LogUtil.e("FirebaseUtil active androidAdid:" + YKConfig.ADID);
        } catch (Exception e) {
            LogUtil.e("AdjustUtil active error:" + e.getMessage());
        }
    }

    public static void login() {
        if (!checkInit("login")) return;
        // The user id is set only for a non-empty id, yet the login event is always logged; an
        // empty string still goes into the bundle, while null is left out.
        if (!TextUtils.isEmpty(YKConfig.GOOGLE_ADID)) {
            sFirebaseAnalytics.setUserId(YKConfig.GOOGLE_ADID);
            setCrashlyticsUserId(YKConfig.GOOGLE_ADID);
        }
        Bundle bundle = new Bundle();
        putString(bundle, "userid", YKConfig.GOOGLE_ADID);
        logEvent("login", bundle);
        LogUtil.e("FirebaseUtil login uid:" + YKConfig.GOOGLE_ADID);
    }

    public static void logout() {
        if (!checkInit("logout")) return;
        // Null clears the Analytics user id; Crashlytics gets an empty string in its place.
        sFirebaseAnalytics.setUserId(null);
        setCrashlyticsUserId("");
        LogUtil.e("FirebaseUtil logout");
    }

    /**
     * Does not check sIsInit. The result arrives later through the task listener; an exception
     * thrown while starting the request is reported to onError from the catch block instead.
     */
    public static void getMessagingToken(final FirebaseTokenCallback callback) {
        try {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            if (task != null && task.isSuccessful()) {
                                String token = task.getResult();
                                if (callback != null) {
                                    callback.onToken(token);
                                }
                                LogUtil.e("FirebaseUtil getMessagingToken token:" + token);
                                return;
                            }
                            // Fallback text covers a failed task that carries no exception.
                            String errorMsg = task != null && task.getException() != null
                                    ? task.getException().getMessage() : "get token failed";
                            if (callback != null) {
                                callback.onError(errorMsg);
                            }
                            LogUtil.e("FirebaseUtil getMessagingToken error:" + errorMsg);
                        }
                    });
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e.getMessage());
            }
            LogUtil.e("FirebaseUtil getMessagingToken exception:" + e.getMessage());
        }
    }

    public static void subscribeMessagingTopic(final String topic) {
        // A null or empty topic returns without contacting Firebase Messaging.
        if (TextUtils.isEmpty(topic)) return;
        try {
            FirebaseMessaging.getInstance().subscribeToTopic(topic)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (task != null && task.isSuccessful()) {
                                LogUtil.e("FirebaseUtil subscribeMessagingTopic success:" + topic);
                            } else {
                                String errorMsg = task != null && task.getException() != null
                                        ? task.getException().getMessage() : "subscribe failed";
                                LogUtil.e("FirebaseUtil subscribeMessagingTopic error:" + errorMsg);
                            }
                        }
                    });
        } catch (Exception e) {
            LogUtil.e("FirebaseUtil subscribeMessagingTopic exception:" + e.getMessage());
        }
    }

    public static void unsubscribeMessagingTopic(final String topic) {
        if (TextUtils.isEmpty(topic)) return;
        try {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (task != null && task.isSuccessful()) {
                                LogUtil.e("FirebaseUtil unsubscribeMessagingTopic success:" + topic);
                            } else {
                                String errorMsg = task != null && task.getException() != null
                                        ? task.getException().getMessage() : "unsubscribe failed";
                                LogUtil.e("FirebaseUtil unsubscribeMessagingTopic error:" + errorMsg);
                            }
                        }
                    });
        } catch (Exception e) {
            LogUtil.e("FirebaseUtil unsubscribeMessagingTopic exception:" + e.getMessage());
        }
    }

    /**
     * Null is sent as an empty string, which logout relies on to clear the id.
     */
    public static void setCrashlyticsUserId(String userId) {
        if (!checkCrashlyticsInit("setCrashlyticsUserId")) return;
        try {
            sFirebaseCrashlytics.setUserId(userId == null ? "" : userId);
            LogUtil.e("FirebaseUtil setCrashlyticsUserId uid:" + userId);
        } catch (Exception e) {
            LogUtil.e("FirebaseUtil setCrashlyticsUserId error:" + e.getMessage());
        }
    }

    public static void setCrashlyticsCustomKey(String key, String value) {
        if (!checkCrashlyticsInit("setCrashlyticsCustomKey")) return;
        // An empty key is dropped; a null value is stored as an empty string.
        if (TextUtils.isEmpty(key)) return;
        try {
            sFirebaseCrashlytics.setCustomKey(key, value == null ? "" : value);
            LogUtil.e("FirebaseUtil setCrashlyticsCustomKey key:" + key);
        } catch (Exception e) {
            LogUtil.e("FirebaseUtil setCrashlyticsCustomKey error:" + e.getMessage());
        }
    }

    public static void crashlyticsLog(String message) {
        if (!checkCrashlyticsInit("crashlyticsLog")) return;
        try {
            // Null messages are logged as empty strings rather than skipped.
            sFirebaseCrashlytics.log(message == null ? "" : message);
        } catch (Exception e) {
            LogUtil.e("FirebaseUtil crashlyticsLog error:" + e.getMessage());
        }
    }

    public static void recordException(Throwable throwable) {
        if (!checkCrashlyticsInit("recordException")) return;
        // A null throwable is ignored without logging.
        if (throwable == null) return;
        try {
            sFirebaseCrashlytics.recordException(throwable);
            LogUtil.e("FirebaseUtil recordException:" + throwable.getMessage());
        } catch (Exception e) {
            LogUtil.e("FirebaseUtil recordException error:" + e.getMessage());
        }
    }

    /**
     * Null role name or id is left out of the bundle; the event is logged anyway.
     */
    public static void createRole(String name, String id) {
        if (!checkInit("createRole")) return;
        Bundle bundle = new Bundle();
        putString(bundle, "role_name", name);
        putString(bundle, "role_id", id);
        logEvent("create_role", bundle);
        LogUtil.e("FirebaseUtil createRole roleName:" + name + "||roleId:" + id);
    }

    /**
     * Same bundle shape as createRole plus level, all kept as strings and logged under the
     * level_up event name.
     */
    public static void updateLevel(String name, String id, String level) {
        if (!checkInit("updateLevel")) return;
        Bundle bundle = new Bundle();
        putString(bundle, "role_name", name);
        putString(bundle, "role_id", id);
        putString(bundle, "level", level);
        logEvent("level_up", bundle);
        LogUtil.e("FirebaseUtil updateLevel roleName:" + name + "||level:" + level);
    }

    public static void pay(String money, String currency, String orderId) {
        if (!checkInit("pay")) return;
        // The amount comes from StringUtilsNew.stringToDouble with 0.00 passed as its default; the
        // standard VALUE, CURRENCY and TRANSACTION_ID keys let the event count as a standard
        // purchase.
        double amount = StringUtilsNew.stringToDouble(money, 0.00);
        Bundle bundle = new Bundle();
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, amount);
        putString(bundle, FirebaseAnalytics.Param.CURRENCY, currency);
        putString(bundle, FirebaseAnalytics.Param.TRANSACTION_ID, orderId);
        logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
        LogUtil.e("FirebaseUtil pay money:" + amount + "||order:" + orderId + "||currency:" + currency);
    }

    /**
     * True after init got past initCrashlytics, even if a later step in init threw.
     */
    public static boolean isInit() {
        return sIsInit;
    }

    public static boolean isMobileAdsInit() {
        return false;
    }

    public static boolean isCrashlyticsInit() {
        return sIsCrashlyticsInit;
    }

    /**
     * Assumes sFirebaseAnalytics is non-null; each caller, namely active, login, createRole,
     * updateLevel and pay, passes checkInit first.
     */
    private static void logEvent(String name, Bundle bundle) {
        sFirebaseAnalytics.logEvent(name, bundle == null ? new Bundle() : bundle);
    }

    private static boolean checkInit(String methodName) {
        // Both the flag and the instance are required, so a failed init keeps every analytics call
        // a logged no-op.
        if (!sIsInit || sFirebaseAnalytics == null) {
            LogUtil.e("FirebaseUtil " + methodName + " failed, SDK not initialized");
            return false;
        }
        return true;
    }

    private static boolean checkCrashlyticsInit(String methodName) {
        if (!sIsCrashlyticsInit || sFirebaseCrashlytics == null) {
            LogUtil.e("FirebaseUtil " + methodName + " failed, Crashlytics not initialized");
            return false;
        }
        return true;
    }

    private static void putString(Bundle bundle, String key, String value) {
        // Only null values are skipped; an empty string is stored, while an empty key drops the
        // entry.
        if (bundle == null || TextUtils.isEmpty(key) || value == null) return;
        bundle.putString(key, value);
    }
}
