/*
 * Prunes the shared ActivityStack: refresh checks every listed activity and removes each one that
 * is finishing or destroyed.
 */
package lib.common.app.manager;

import android.app.Activity;

import com.renletra.geekbuying.app.ActivityStack;

/**
 * Keeps the app's activity stack current: screens that are finishing or gone are dropped, so
 * the stack lists only the screens that are open.
 */
public class ActivityStackManager {

    private static ActivityStackManager instance;

    /**
     * The instance is created on the first call; synchronized, so two threads calling at once
     * still get one instance.
     */
    public static synchronized ActivityStackManager getInstance() {
        if (instance == null) {
            instance = new ActivityStackManager();
        }
        return instance;
    }

    public void refresh() {
        ActivityStack stack = ActivityStack.getInstance();
        for (Activity activity : stack.getActivities()) {
            // A finishing activity is dropped even before it is destroyed.
            if (activity.isFinishing() || activity.isDestroyed()) {
                stack.removeActivity(activity);
            }
        }
    }
}
