// Stand-in for Twitter Kit (com.twitter.sdk.android.core, not served by any registry): the core
// singleton that holds the session manager.
package com.twitter.sdk.android.core;

public final class TwitterCore {
    private static final TwitterCore INSTANCE = new TwitterCore();

    private final SessionManager<TwitterSession> sessionManager = new SessionManager<TwitterSession>();

    private TwitterCore() {
    }

    /**
     * Never throws here, even before Twitter.initialize, unlike Twitter Kit.
     */
    public static TwitterCore getInstance() {
        return INSTANCE;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }
}
