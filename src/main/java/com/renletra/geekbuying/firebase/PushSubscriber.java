/*
 * Wraps the FirebaseMessaging topic calls and reports each outcome, with its topic name, to a
 * single TopicCallback.
 */
package com.renletra.geekbuying.firebase;

import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Subscribes to and unsubscribes from Firebase push topics; the callback hears each result on the
 * main thread.
 */
public class PushSubscriber {
    /**
     * Read when a task completes, not when it starts, so a callback set or cleared in between
     * decides who hears the result.
     */
    private TopicCallback callback;

    public void setCallback(TopicCallback callback) {
        this.callback = callback;
    }

    public void subscribe(final String topic) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener(task -> {
            // With no callback set, the result is dropped without notice.
            if (callback == null) {
                return;
            }
            if (task.isSuccessful()) {
                callback.onSubscribeSuccess(topic);
            } else {
                callback.onSubscribeFailure(topic);
            }
        });
    }

    public void unsubscribe(final String topic) {
        // Works like subscribe, but reports through the unsubscribe methods.
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic).addOnCompleteListener(task -> {
            if (callback == null) {
                return;
            }
            if (task.isSuccessful()) {
                callback.onUnsubscribeSuccess(topic);
            } else {
                callback.onUnsubscribeFailure(topic);
            }
        });
    }
}
