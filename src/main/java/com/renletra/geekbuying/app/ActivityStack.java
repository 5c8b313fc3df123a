package com.renletra.geekbuying.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities that are open, oldest first.
 */
public class ActivityStack {

    private static ActivityStack instance;

    private final List<Activity> activities = new ArrayList<>();

    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** Finishes every open activity of the class. */
    public void finishActivity(Class<?> cls) {
        for (Activity activity : snapshot()) {
            if (activity.getClass().equals(cls)) {
                activity.finish();
            }
        }
    }

    /** Finishes every open activity except those of the class. */
    public void finishAllExcept(Class<?> cls) {
        for (Activity activity : snapshot()) {
            if (!activity.getClass().equals(cls)) {
                activity.finish();
            }
        }
    }

    public void clearAll() {
        for (Activity activity : snapshot()) {
            activity.finish();
        }
    }

    public void exitApp() {
        clearAll();
    }

    private synchronized List<Activity> snapshot() {
        return new ArrayList<>(activities);
    }
}
