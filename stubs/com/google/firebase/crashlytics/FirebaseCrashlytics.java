/**
 * Stand-in for Firebase's FirebaseCrashlytics: keeps the user id, custom keys and log lines, and
 * writes each recorded exception with them to the log.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseCrashlytics {

    private static final String TAG = "Firebase";
    private static FirebaseCrashlytics sInstance;

    private final Map<String, String> customKeys = new TreeMap<>();
    private final List<String> logLines = new ArrayList<>();
    private boolean collectionEnabled = true;
    private String userId = "";

    private FirebaseCrashlytics() {
    }

    /**
     * Never throws, unlike the real one when FirebaseApp is not initialized.
     */
    public static synchronized FirebaseCrashlytics getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseCrashlytics();
        }
        return sInstance;
    }

    public synchronized void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public synchronized void setUserId(String id) {
        userId = id;
    }

    public synchronized void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    public synchronized void log(String message) {
        logLines.add(message);
        Log.i(TAG, "Crashlytics log: " + message);
    }

    public synchronized void recordException(Throwable throwable) {
        // Only logs, whatever collectionEnabled is, while the real method queues a report for
        // upload.
        Log.w(TAG, "Crashlytics non-fatal: " + throwable
                + " userId=" + userId
                + " keys=" + customKeys
                + " logs=" + logLines
                + " collectionEnabled=" + collectionEnabled);
    }
}
