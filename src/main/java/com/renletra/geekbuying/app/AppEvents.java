/*
 * Holds the event types posted on EventBus; observers are matched by exact class, so each kind of
 * event needs its own subclass of Event.
 */
package com.renletra.geekbuying.app;

import com.base.foundation.nc.Event;

/**
 * Events posted on the app's EventBus.
 */
public class AppEvents {

    /** Someone signed in (loggedIn true) or out (false). */
    public static class LoginChangedEvent extends Event {

        public final boolean loggedIn;

        public LoginChangedEvent(boolean loggedIn) {
            this.loggedIn = loggedIn;
        }
    }
}
