package com.renletra.geekbuying.app;

import android.os.Handler;
import android.os.Looper;

import com.base.foundation.nc.Event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's one event bus: observers register per owner and event class, and events are delivered
 * on the main thread.
 */
public class EventBus {

    private static EventBus instance;

    private final Map<Class<?>, Map<Object, Event.Callback<?, ?>>> observers = new LinkedHashMap<>();
    private Handler mainHandler;

    public static synchronized void init() {
        if (instance == null) {
            instance = new EventBus();
        }
    }

    public static EventBus getInstance() {
        init();
        return instance;
    }

    public static EventBus getDefault() {
        return getInstance();
    }

    public synchronized <E extends Event, O> void addObserver(O owner, Class<E> eventClass, Event.Callback<E, O> callback) {
        Map<Object, Event.Callback<?, ?>> byOwner = observers.get(eventClass);
        if (byOwner == null) {
            byOwner = new LinkedHashMap<>();
            observers.put(eventClass, byOwner);
        }
        byOwner.put(owner, callback);
    }

    public synchronized void removeObserver(Object owner, Class<? extends Event> eventClass) {
        Map<Object, Event.Callback<?, ?>> byOwner = observers.get(eventClass);
        if (byOwner != null) {
            byOwner.remove(owner);
        }
    }

    public void post(final Event event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
            return;
        }
        synchronized (this) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(() -> deliver(event));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void deliver(Event event) {
        List<Map.Entry<Object, Event.Callback<?, ?>>> targets;
        synchronized (this) {
            Map<Object, Event.Callback<?, ?>> byOwner = observers.get(event.getClass());
            if (byOwner == null) {
                return;
            }
            targets = new ArrayList<>(byOwner.entrySet());
        }
        for (Map.Entry<Object, Event.Callback<?, ?>> target : targets) {
            ((Event.Callback) target.getValue()).onEvent(event, target.getKey());
        }
    }
}
