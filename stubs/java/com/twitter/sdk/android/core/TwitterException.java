// Stand-in for Twitter Kit (com.twitter.sdk.android.core, not served by any registry): the error
// that callbacks receive on failure.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }

    public TwitterException(String message, Throwable cause) {
        super(message, cause);
    }
}
