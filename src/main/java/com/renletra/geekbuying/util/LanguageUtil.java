/*
 * Looks up a locale by its language name, then applies it to the JVM default and to both the given
 * and the application Resources. The lookup and the update are separate, and nothing changes when
 * no name matches.
 */
package com.renletra.geekbuying.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Switches the language the app's texts are shown in.
 */
public class LanguageUtil {

    /**
     * Shows the app's texts in the language with this name, in English or in the language itself
     * ("English", "Español", "Deutsch"). A name no locale carries leaves the language as it is.
     */
    public static void setLanguage(Context context, String languageName) {
        Locale locale = findLocale(languageName);
        if (locale == null) {
            return;
        }
        // Setting the default too makes formatting that reads Locale.getDefault(), such as
        // DateUtils' patterns, follow the choice.
        Locale.setDefault(locale);
        update(context.getResources(), locale);
        // Both are updated because an Activity and the application hold separate Resources
        // objects, and texts may be read through either.
        update(context.getApplicationContext().getResources(), locale);
    }

    private static Locale findLocale(String name) {
        if (name == null) {
            return null;
        }
        // Walks the available locales in their given order and takes the first match. Many locales
        // share a language, so which one matches does not matter.
        for (Locale locale : Locale.getAvailableLocales()) {
            if (name.equalsIgnoreCase(locale.getDisplayLanguage(Locale.ENGLISH))
                    || name.equalsIgnoreCase(locale.getDisplayLanguage(locale))) {
                // Only the language code is kept and country and variant are dropped, so "English"
                // gives plain en rather than en_US.
                return new Locale(locale.getLanguage());
            }
        }
        return null;
    }

    /**
     * updateConfiguration is deprecated, but it still changes these Resources in place, which is
     * what the texts read.
     */
    @SuppressWarnings("deprecation")
    private static void update(Resources resources, Locale locale) {
        // The current configuration is copied so density, orientation and the other fields are
        // kept, and only the locale changes.
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
