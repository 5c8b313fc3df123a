// Stands in for Firebase Cloud Messaging's com.google.firebase.messaging.FirebaseMessagingService:
// the service base whose two callbacks the app overrides (nothing delivers messages here).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
