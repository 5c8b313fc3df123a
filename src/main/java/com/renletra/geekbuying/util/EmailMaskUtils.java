/*
 * Masks only the part before "@" and leaves the domain visible. The result always contains "***".
 */
package com.renletra.geekbuying.util;

import android.text.TextUtils;

/**
 * Hides most of an e-mail address when it is shown back to the user.
 */
public class EmailMaskUtils {

    /**
     * Keeps the first `head` and last `tail` characters of the part before "@" and puts "***"
     * between them: mask("johnsmith@mail.com", 3, 3) gives "joh***ith@mail.com". A name too short
     * for that keeps only its first character ("ab@x.io" gives "a***@x.io"). Text without "@" is
     * masked the same way as a whole; null or empty gives "".
     */
    public static String mask(String email, int head, int tail) {
        if (TextUtils.isEmpty(email)) {
            return "";
        }
        int at = email.indexOf('@');
        String name = at < 0 ? email : email.substring(0, at);
        // The domain keeps its "@", so it is appended unchanged.
        String domain = at < 0 ? "" : email.substring(at);
        // Uses <=, so a name of exactly head + tail characters is cut too. Keeping the full head
        // and tail would otherwise show the whole name with "***" inside it.
        if (name.length() <= head + tail) {
            // Math.min covers an empty name: "@x.io" gives "***@x.io".
            return name.substring(0, Math.min(1, name.length())) + "***" + domain;
        }
        return name.substring(0, head) + "***" + name.substring(name.length() - tail) + domain;
    }
}
