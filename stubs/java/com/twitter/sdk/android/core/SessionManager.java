// Stand-in for Twitter Kit (com.twitter.sdk.android.core, not served by any registry): the store of
// signed-in sessions. No sign-in completes here, so there is never an active session.
package com.twitter.sdk.android.core;

public class SessionManager<T> {
    public T getActiveSession() {
        return null;
    }
}
