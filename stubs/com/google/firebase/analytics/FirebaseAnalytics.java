/** Stand-in for Firebase's FirebaseAnalytics: keeps the user id and writes each event to the log. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

public class FirebaseAnalytics {

    private static final String TAG = "Firebase";
    private static FirebaseAnalytics sInstance;

    private String userId;

    public static class Param {
        public static final String VALUE = "value";
        public static final String CURRENCY = "currency";
        public static final String TRANSACTION_ID = "transaction_id";
    }

    public static class Event {
        public static final String PURCHASE = "purchase";
    }

    private FirebaseAnalytics() {
    }

    /**
     * The context is ignored, and the single instance is made without it.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    @SuppressWarnings("deprecation") // Bundle.get(String): values may be of any type here
    public synchronized void logEvent(String name, Bundle params) {
        StringBuilder sb = new StringBuilder("Analytics event: ").append(name).append(" {");
        if (params != null) {
            String sep = "";
            for (String key : new TreeSet<>(params.keySet())) {
                sb.append(sep).append(key).append('=').append(params.get(key));
                sep = ", ";
            }
        }
        sb.append("} userId=").append(userId);
        Log.i(TAG, sb.toString());
    }

    /** Null clears the user id. */
    public synchronized void setUserId(String id) {
        userId = id;
    }
}
