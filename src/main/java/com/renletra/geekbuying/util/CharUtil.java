/*
 * Regex checks on typed text. Each one returns false for null.
 */
package com.renletra.geekbuying.util;

/**
 * Checks on the last character typed into address and card fields.
 */
public class CharUtil {

    /** Non-empty and only the digits 0-9. */
    public static boolean isNumeric(String text) {
        return text != null && text.matches("[0-9]+");
    }

    /** One digit 0-9, letter, space or hyphen, the characters a postcode may hold. */
    public static boolean isValidZipChar(String text) {
        // Character.isLetter accepts any Unicode letter, not only A-Z. The text must be exactly
        // one character long.
        return text != null && text.length() == 1
                && (text.matches("[0-9 -]") || Character.isLetter(text.charAt(0)));
    }

    /** Only English letters and spaces, the characters a city name may hold. */
    public static boolean isValidCityChar(String text) {
        // Unlike isValidZipChar, this matches text of any length. Empty text fails, because +
        // needs at least one character.
        return text != null && text.matches("[A-Za-z ]+");
    }
}
