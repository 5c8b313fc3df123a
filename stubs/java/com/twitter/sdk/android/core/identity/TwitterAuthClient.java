// Stand-in for Twitter Kit (com.twitter.sdk.android.core, not served by any registry): the sign-in
// client. Sign-in never completes here: authorize and requestEmail answer failure (cancelled).
package com.twitter.sdk.android.core.identity;

import android.app.Activity;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        // Fails at once, before authorize returns; Twitter Kit answers only after its sign-in
        // screen.
        callback.failure(new TwitterException("Authorization cancelled"));
    }

    public void requestEmail(TwitterSession session, Callback<String> callback) {
        callback.failure(new TwitterException("Email request cancelled"));
    }
}
