/**
 * Stand-in for Firebase's FirebaseApp: initializes from the app's google_app_id string resource
 * and keeps the application context for the other Firebase stand-ins.
 */
package com.google.firebase;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class FirebaseApp {

    private static final String TAG = "Firebase";
    private static FirebaseApp sDefault;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Returns the default app, or null when google_app_id is missing or empty. An app already made
     * for the same application context is returned as is.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        if (sDefault != null && sDefault.applicationContext == appContext) {
            return sDefault;
        }
        int id = context.getResources().getIdentifier("google_app_id", "string", context.getPackageName());
        String appId = id == 0 ? null : context.getResources().getString(id);
        if (TextUtils.isEmpty(appId)) {
            Log.w(TAG, "FirebaseApp initialization unsuccessful: google_app_id not found");
            return null;
        }
        sDefault = new FirebaseApp(appContext);
        Log.i(TAG, "FirebaseApp initialization successful, appId=" + appId);
        return sDefault;
    }

    /** Returns the default app; throws when initializeApp has not succeeded yet. */
    public static synchronized FirebaseApp getInstance() {
        if (sDefault == null) {
            throw new IllegalStateException("FirebaseApp not initialized");
        }
        return sDefault;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
