/*
 * Unrelated device helpers; each method stands alone. The only shared state is the random
 * generator that randomString uses. Network and version lookups return false, 0 or "" instead of
 * throwing when a system service or package entry is missing. The keyboard, shake and share
 * methods act on the given view or context directly.
 */
package com.renletra.geekbuying.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;

import java.security.SecureRandom;

/**
 * The connectivity check, the app's version, input focus and keyboard, a shake for an invalid
 * field, random file-name parts and sharing a text.
 */
public class NetworkUtils {

    /**
     * 36 symbols, each picked with equal chance.
     */
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    /**
     * One instance is reused for every call rather than creating and seeding a new one each time.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /** True when the device has a connected network. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // getActiveNetworkInfo gives null with no default network, as in airplane mode.
        // isConnected also excludes a network that is still connecting.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // 0 and "" mean the app's own package was not found.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 asks only for the basic package fields, which is enough for versionCode and
            // versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Focuses the field and opens the keyboard on it. */
    public static void requestFocus(View view) {
        // Focus comes first, because showSoftInput acts on the view that holds input focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT marks the request as not made directly by the user, so a later hide
            // with HIDE_NOT_ALWAYS also closes the keyboard.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 hides the keyboard however it was shown.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Shakes the view sideways to point at it. */
    public static void shakeView(View view) {
        // Moves between x 0 and 10 px. CycleInterpolator(4) turns that into four swings, each
        // between -10 and +10 px, over 500 ms, ending where it started.
        TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
        shake.setDuration(500);
        shake.setInterpolator(new CycleInterpolator(4));
        view.startAnimation(shake);
    }

    /** Lower-case letters and digits, length characters long. */
    public static String randomString(int length) {
        // Length 0 gives "". A negative length makes the StringBuilder constructor throw.
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // nextInt(36) is uniform, so no symbol is favoured; 8 characters give 36^8 possible
            // strings.
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /** Opens the system's share sheet with the title as subject and the url as text. */
    public static void shareText(Context context, String title, String url) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, url);
        // The chooser appears even when one app is the default for sharing text, with the title as
        // its heading.
        Intent chooser = Intent.createChooser(send, title);
        // Starting an activity from a non-Activity context, such as the application, needs
        // NEW_TASK, or startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
