/**
 * Stand-in for Firebase's FirebaseMessaging: a per-install token kept in SharedPreferences and a
 * set of subscribed topics.
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class FirebaseMessaging {

    private static final String TAG = "Firebase";
    private static final String PREFS = "firebase_messaging_stub";
    private static final String KEY_TOKEN = "token";
    private static FirebaseMessaging sInstance;

    private final Set<String> topics = new HashSet<>();

    private FirebaseMessaging() {
    }

    /**
     * Never throws, unlike the real one when FirebaseApp is not initialized.
     */
    public static synchronized FirebaseMessaging getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseMessaging();
        }
        return sInstance;
    }

    /** Completes with this install's token; fails when FirebaseApp is not initialized. */
    public Task<String> getToken() {
        Task<String> task = new Task<>();
        Context context;
        try {
            context = FirebaseApp.getInstance().getApplicationContext();
        } catch (IllegalStateException e) {
            Log.w(TAG, "Messaging getToken failed: " + e.getMessage());
            task.setException(e);
            return task;
        }
        String token;
        synchronized (this) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            token = prefs.getString(KEY_TOKEN, null);
            if (token == null) {
                // A random local id stands in for a server-issued token, and the task completes
                // before it returns.
                token = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_TOKEN, token).apply();
            }
        }
        Log.i(TAG, "Messaging token: " + token);
        task.setResult(token);
        return task;
    }

    /**
     * Completes at once, with no server call and no check of the topic name.
     */
    public Task<Void> subscribeToTopic(String topic) {
        synchronized (this) {
            topics.add(topic);
            Log.i(TAG, "Messaging subscribed to topic: " + topic + " topics=" + topics);
        }
        Task<Void> task = new Task<>();
        task.setResult(null);
        return task;
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        synchronized (this) {
            topics.remove(topic);
            Log.i(TAG, "Messaging unsubscribed from topic: " + topic + " topics=" + topics);
        }
        Task<Void> task = new Task<>();
        task.setResult(null);
        return task;
    }
}
