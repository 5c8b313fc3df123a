/*
 * Event base class; its Callback receives an event together with an owner object.
 */
package com.base.foundation.nc;

/**
 * Base of the events that app.EventBus delivers to its observers.
 */
public class Event {

    public interface Callback<E, O> {
        void onEvent(E event, O owner);
    }
}
