/*
 * Logs the time between a start and the next stop under the PageHelper tag, measured with
 * elapsedRealtime so wall-clock changes don't skew it.
 */
package com.renletra.geekbuying.base.helper;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

/**
 * Times how long a screen is shown: start when it shows, stop when it leaves.
 */
public class PageHelper {

    private final Activity activity;
    /**
     * -1 means not timing, so a stop without a prior start, or a second stop, logs nothing.
     */
    private long startedAt = -1;

    public PageHelper(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        startedAt = SystemClock.elapsedRealtime();
    }

    public void stop() {
        if (startedAt < 0) {
            return;
        }
        Log.d("PageHelper", activity.getClass().getSimpleName() + " shown "
                + (SystemClock.elapsedRealtime() - startedAt) + " ms");
        startedAt = -1;
    }
}
