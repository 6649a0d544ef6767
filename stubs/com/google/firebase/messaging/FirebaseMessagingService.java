/** Stand-in for Firebase's FirebaseMessagingService: a Service whose message hooks only log. */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class FirebaseMessagingService extends Service {

    private static final String TAG = "Firebase";

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, whereas the real service binds and hands incoming messages to its hooks.
        return null;
    }

    public void onRegistered(String installationId) {
        Log.i(TAG, "Messaging registered: " + installationId);
    }

    public void onUnregistered(String installationId) {
        Log.i(TAG, "Messaging unregistered: " + installationId);
    }

    public void onMessageReceived(RemoteMessage message) {
        Log.i(TAG, "Messaging message received from: " + (message == null ? null : message.getFrom()));
    }
}
