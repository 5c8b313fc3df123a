// Stands in for Firebase Cloud Messaging's com.google.firebase.messaging.RemoteMessage: a push
// message made from its Bundle, the "gcm.notification.title/body" keys giving its notification
// and the other keys its data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle bundle) {
        for (String key : bundle.keySet()) {
            // Only keys starting with gcm.notification. are left out here. FCM's getData also
            // drops other reserved keys, such as from and those starting with google..
            if (!key.startsWith("gcm.notification.")) {
                data.put(key, bundle.getString(key));
            }
        }
        String title = bundle.getString("gcm.notification.title");
        String body = bundle.getString("gcm.notification.body");
        notification = title == null && body == null ? null : new Notification(title, body);
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
