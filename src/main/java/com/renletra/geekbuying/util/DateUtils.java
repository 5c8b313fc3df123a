/*
 * Formats server dates and remaining times as text. Every method builds its formatter fresh for
 * each call, so the class keeps no state. Countdowns divide whole seconds, with negative inputs
 * clamped to zero first.
 */
package com.renletra.geekbuying.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts: the server's times rewritten for display, today's date and month, and countdowns.
 */
public class DateUtils {

    /**
     * Rewrites a date text from one pattern to another, both read in the device's zone, so the
     * server's "2020-03-05T14:07:09Z" (the Z is a literal in the pattern) with "dd/MM/yyyy HH:mm:ss"
     * gives "05/03/2020 14:07:09". Empty or unreadable text gives "".
     */
    public static String convertFormat(String date, String fromPattern, String toPattern) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        try {
            // A new SimpleDateFormat is made on each call, since that class must not be shared
            // between threads. An invalid pattern throws IllegalArgumentException, which is caught
            // below together with ParseException.
            Date parsed = new SimpleDateFormat(fromPattern, Locale.getDefault()).parse(date);
            // parse reads from the start of the text and may leave trailing characters unread, so
            // text with extra characters after the pattern still converts.
            return parsed == null ? "" : new SimpleDateFormat(toPattern, Locale.getDefault()).format(parsed);
        } catch (ParseException | IllegalArgumentException e) {
            return "";
        }
    }

    /** Today's date as "dd/MM/yyyy", the form the app shows dates in. */
    public static String getCurrentDate() {
        // Uses the device's locale and time zone, so the date follows the phone's clock.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** The current month, 1 for January to 12 for December. */
    public static int getCurrentMonth() {
        // Calendar.MONTH counts from 0, hence the + 1.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * A remaining time as "HH:mm:ss", the hours counting whole days too: 90,061,000 ms gives
     * "25:01:01". Zero or less gives "00:00:00".
     */
    public static String formatCountdown(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        // The hours are not wrapped at 24 here, unlike fillCountdown. Locale.US keeps the digits
        // ASCII.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * Fills parts[0..3] with the days, hours, minutes and seconds left until endTimeMillis, each
     * two digits ("01", "23", "59", "08"); a past end time gives "00" in all four.
     */
    public static void fillCountdown(long endTimeMillis, String[] parts) {
        // Reads the clock on every call, so repeated calls follow real time without any counter
        // kept here. The array must hold at least four elements.
        long seconds = Math.max(0, endTimeMillis - System.currentTimeMillis()) / 1000;
        // %02d pads but never cuts, so 100 days or more gives three digits.
        parts[0] = String.format(Locale.US, "%02d", seconds / 86400);
        parts[1] = String.format(Locale.US, "%02d", seconds / 3600 % 24);
        parts[2] = String.format(Locale.US, "%02d", seconds / 60 % 60);
        parts[3] = String.format(Locale.US, "%02d", seconds % 60);
    }
}
