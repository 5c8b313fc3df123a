/*
 * Reads the device's current system language, independent of any locale the app has applied to its
 * own resources.
 */
package com.renletra.geekbuying.util;

import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * The languages the app supports, matched against the system's.
 */
public class SupportLanguageUtil {

    public static Locale getSystemLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N the system holds a ranked locale list; the first entry is the user's
            // top choice.
            return Resources.getSystem().getConfiguration().getLocales().get(0);
        }
        return Resources.getSystem().getConfiguration().locale;
    }
}
