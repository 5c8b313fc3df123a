/*
 * Each call turns a remaining time into display strings by integer division of whole seconds. Any
 * fraction of a second is dropped.
 */
package com.renletra.geekbuying.util;

import java.util.Locale;

/**
 * The goods page's promotion countdowns, split into the pieces its views show.
 */
public class CountDownUtils {

    /**
     * Seven parts for the day box and the six digit boxes: days, then the two digits of the
     * hours, minutes and seconds. For the EDM promotion (at most one day) the hours count the whole
     * time and the day part is "0", so a full day starts at 24:00:00; otherwise hours run 0-23
     * beside the day count. Zero or less gives all "0".
     */
    public static String[] split(long remainingMillis, boolean isEdm) {
        // Negative times are clamped to 0 before the division, so every part comes out "0".
        long seconds = Math.max(0, remainingMillis) / 1000;
        long days = isEdm ? 0 : seconds / 86400;
        // EDM hours are capped at 99 so two digit boxes always suffice. For example, 93,784 s (1
        // day 2 h 3 min 4 s) gives hours 26 for EDM; otherwise it gives hours 2 beside days 1.
        long hours = isEdm ? Math.min(99, seconds / 3600) : seconds / 3600 % 24;
        long minutes = seconds / 60 % 60;
        long secs = seconds % 60;
        // Days stay a single string of any length. Hours, minutes and seconds are split into tens
        // and units, so 26 h becomes "2" and "6".
        return new String[]{String.valueOf(days),
                String.valueOf(hours / 10), String.valueOf(hours % 10),
                String.valueOf(minutes / 10), String.valueOf(minutes % 10),
                String.valueOf(secs / 10), String.valueOf(secs % 10)};
    }

    /**
     * Two parts for the presale line: the whole days left, then the rest as "HH:mm:ss".
     * 90,061,000 ms gives {"1", "01:01:01"}.
     */
    public static String[] splitDays(long remainingMillis) {
        long seconds = Math.max(0, remainingMillis) / 1000;
        // Locale.US keeps the digits ASCII whatever the device's language. Days are not padded, so
        // 3 days gives "3".
        return new String[]{String.valueOf(seconds / 86400),
                String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600 % 24, seconds / 60 % 60, seconds % 60)};
    }
}
