/*
 * One method for each outcome, so a listener handles the success and failure of each operation
 * apart and tells calls apart by topic.
 */
package com.renletra.geekbuying.firebase;

/**
 * Result of a push topic subscribe or unsubscribe, told with the topic name.
 */
public interface TopicCallback {
    void onSubscribeSuccess(String topic);

    void onSubscribeFailure(String topic);

    void onUnsubscribeSuccess(String topic);

    void onUnsubscribeFailure(String topic);
}
