/*
 * Keeps the context given to init so that later calls need no context of their own; every show is
 * skipped until init has run.
 */
package lib.base.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts from anywhere, once init has been given the application context.
 */
public class ToastUtils {

    private static Context appContext;

    public static void init(Context context) {
        // Storing the application context, rather than the one passed in, keeps a passed activity
        // from being held.
        appContext = context.getApplicationContext();
    }

    public static void show(String text) {
        if (appContext != null && text != null) {
            Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resolves the resource, then goes through the String overload, which skips a null text.
     */
    public static void show(int resId) {
        if (appContext != null) {
            show(appContext.getString(resId));
        }
    }
}
