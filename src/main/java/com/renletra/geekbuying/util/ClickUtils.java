/*
 * One process-wide tap throttle shared by every caller. It is timed with elapsedRealtime, which
 * changes to the wall clock don't move.
 */
package com.renletra.geekbuying.util;

import android.os.SystemClock;

/**
 * Throttles taps: a tap counts only when the previous counted tap is at least MIN_INTERVAL_MS old.
 */
public class ClickUtils {

    static final long MIN_INTERVAL_MS = 500;

    /**
     * Starts one interval back, so the very first tap counts even just after boot, when
     * elapsedRealtime is still below 500.
     */
    private static long lastClickTime = -MIN_INTERVAL_MS;

    public static synchronized boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
