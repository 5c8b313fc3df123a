/*
 * Cache freshness is a timestamp per preferences file and key: 0 or absent means stale, and a
 * positive value is the moment the data was loaded. isValid applies the time window, and isExpired
 * can ignore it. Plain boolean flags share the same files.
 */
package com.renletra.geekbuying.util;

import android.content.SharedPreferences;

import com.renletra.geekbuying.app.GKApplication;

import lib.data.util.prefs.PrefsUtil;

/**
 * Whether a screen's cached data may be shown again or must be loaded anew. Each entry is a key
 * in a preferences file (the app uses "load_control" with "account_info" and "user_info"):
 * markValid stamps it with the time, invalidate clears it after anything that changes that data
 * (a wish added, a profile saved, a sign-up), and an entry older than VALID_MILLIS has expired.
 */
public class EventTracker {

    /** How long data marked valid may be shown without loading it again. */
    static final long VALID_MILLIS = 30 * 60 * 1000L;

    /**
     * Looked up through the application instance, so callers pass only a file name and key, never
     * a Context.
     */
    private static SharedPreferences prefs(String file) {
        return PrefsUtil.getPreferences(GKApplication.getInstance(), file);
    }

    public static void markValid(String file, String key) {
        // The stamp is wall-clock time, compared later against the same clock in isValid.
        PrefsUtil.writeLong(prefs(file), key, System.currentTimeMillis());
    }

    public static void invalidate(String file, String key) {
        // 0 doubles as "never marked": readLong's default is also 0, so an invalidated key and a
        // missing one read alike.
        PrefsUtil.writeLong(prefs(file), key, 0L);
    }

    /** Marked valid and not yet expired. */
    public static boolean isValid(String file, String key) {
        long markedAt = PrefsUtil.readLong(prefs(file), key, 0L);
        // markedAt > 0 rejects missing and invalidated keys. The comparison is strict: data marked
        // at 10:00 is valid until just before 10:30 and expired at exactly 10:30.
        return markedAt > 0 && System.currentTimeMillis() - markedAt < VALID_MILLIS;
    }

    /**
     * True when the data must be loaded again: never marked valid or invalidated since, or, unless
     * noTimeLimit is set, older than VALID_MILLIS.
     */
    public static boolean isExpired(String file, String key, boolean noTimeLimit) {
        if (noTimeLimit) {
            // With noTimeLimit only the mark matters, so any positive stamp, however old, counts
            // as fresh.
            return PrefsUtil.readLong(prefs(file), key, 0L) <= 0;
        }
        return !isValid(file, key);
    }

    public static boolean getBoolean(String file, String key) {
        // A missing key reads as false. Flags and stamps are kept under separate keys in the same
        // file.
        return PrefsUtil.readBoolean(prefs(file), key, false);
    }

    public static void putBoolean(String file, String key, boolean value) {
        PrefsUtil.writeBoolean(prefs(file), key, value);
    }
}
