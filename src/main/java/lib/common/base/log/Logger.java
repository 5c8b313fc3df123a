package lib.common.base.log;

import android.util.Log;

/**
 * Debug logging, on only when init(true) was called; errors are always logged.
 */
public class Logger {

    private static final String TAG = "Shop";
    private static boolean enabled;

    public static void init(boolean debug) {
        enabled = debug;
    }

    public static void d(String message) {
        d(TAG, message);
    }

    public static void d(String tag, Object message) {
        if (enabled) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
