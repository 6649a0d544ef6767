/*
 * Firebase Cloud Messaging service that only logs what it receives: registration and
 * unregistration IDs and, for each message, the sender, the data payload and the notification
 * title and body. Each override calls the superclass first. A non-empty installation ID from
 * onRegistered is also recorded as a Crashlytics custom key through FirebaseUtil.
 */
package com.dralatec.gamesdk.guanggao;

import android.text.TextUtils;

import com.google.firebase.messaging.RemoteMessage;
import com.dralatec.gamesdk.util.LogUtil;

import java.util.Map;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    @Override
    public void onRegistered(String installationId) {
        super.onRegistered(installationId);
        LogUtil.e("FirebaseMessagingService onRegistered installationId:" + installationId);
        if (!TextUtils.isEmpty(installationId)) {
            FirebaseUtil.setCrashlyticsCustomKey("fcm_installation_id", installationId);
        }
    }

    @Override
    public void onUnregistered(String installationId) {
        super.onUnregistered(installationId);
        LogUtil.e("FirebaseMessagingService onUnregistered installationId:" + installationId);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Checked after the superclass call; a null message is logged and ignored.
        if (remoteMessage == null) {
            LogUtil.e("FirebaseMessagingService onMessageReceived remoteMessage is null");
            return;
        }

        String from = remoteMessage.getFrom();
        if (!TextUtils.isEmpty(from)) {
            LogUtil.e("FirebaseMessagingService onMessageReceived from:" + from);
        }

        Map<String, String> data = remoteMessage.getData();
        // An empty data map is not logged.
        if (data != null && !data.isEmpty()) {
            LogUtil.e("FirebaseMessagingService onMessageReceived data:" + data.toString());
        }

        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null) {
            // Title or body may be null, which string concatenation prints as "null".
            LogUtil.e("FirebaseMessagingService onMessageReceived title:" + notification.getTitle() + "||body:" + notification.getBody());
        }
    }
}
