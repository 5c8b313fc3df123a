/*
 * Validates addresses with Android's built-in pattern, and parses numbers leniently, falling back
 * to 0 rather than throwing.
 */
package com.renletra.geekbuying.util;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * The e-mail check on sign-up and stock-notice forms, and the number parsing that ids and card
 * fields go through.
 */
public class EmailUtils {

    public static boolean isValidEmail(String email) {
        // Empty text is rejected before the pattern is tried.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** The number in the text (surrounding spaces ignored), or 0 when it is empty or not a number. */
    public static int parseInt(String text) {
        try {
            // Values beyond the int range also throw NumberFormatException, so "3000000000" gives
            // 0.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    /** As parseInt, for long ids. */
    public static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0L;
        }
    }
}
