/*
 * Stand-in for Firebase Analytics (a tracking service, and like Firebase Messaging it can't work
 * here without a Firebase project's configuration): the members the app calls; events are
 * accepted and sent nowhere.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

public final class FirebaseAnalytics {

    public static final class Event {
        public static final String ECOMMERCE_PURCHASE = "ecommerce_purchase";
    }

    public static final class Param {
        public static final String CURRENCY = "currency";
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String PRICE = "price";
        public static final String TRANSACTION_ID = "transaction_id";
        public static final String VALUE = "value";
    }

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Every event is dropped here, whereas Firebase Analytics would log it for upload.
     */
    public void logEvent(String name, Bundle params) {
    }
}
