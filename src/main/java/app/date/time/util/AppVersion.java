/*
 * Parses and formats dates with SimpleDateFormat in Locale.US, so digits and month names do not
 * follow the device language, while the time zone is the default one.
 */
package app.date.time.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date parsing and formatting in the device's time zone.
 */
public class AppVersion {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /** Parses "yyyy-MM-dd HH:mm:ss"; null when the text is not in that form. */
    public static Date parseDate(String text) {
        try {
            // A new formatter per call keeps calls from different threads apart, since
            // SimpleDateFormat is not thread-safe.
            return new SimpleDateFormat(DATE_TIME, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
