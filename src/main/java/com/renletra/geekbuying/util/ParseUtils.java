/*
 * Reads a decimal amount from user or page text, so bad input yields the caller's default rather
 * than an exception.
 */
package com.renletra.geekbuying.util;

/**
 * Amounts given as text (web page parameters).
 */
public class ParseUtils {

    /** The number in the text, or fallback when it is null or not a number. */
    public static double toDouble(String text, double fallback) {
        try {
            // Trimming lets " 12.5 " parse as 12.5; null text throws NullPointerException here,
            // which the catch turns into the fallback.
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return fallback;
        }
    }
}
