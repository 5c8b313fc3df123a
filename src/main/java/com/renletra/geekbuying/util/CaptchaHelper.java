/*
 * Offers sign-up a captcha step through a callback interface. verify answers at once, on the
 * caller's thread, before it returns.
 */
package com.renletra.geekbuying.util;

import android.app.Activity;

/**
 * The reCAPTCHA check that sign-up asks for when the server requires it. Google's reCAPTCHA client
 * is not among the libraries this build can have, so the check cannot be run: every call reports
 * an error, and sign-up under a required captcha does not go ahead.
 */
public class CaptchaHelper {

    public interface CaptchaCallback {
        void onCaptchaToken(String captchaToken);

        void onErrorMessage(String msg);
    }

    public static void verify(Activity activity, CaptchaCallback callback) {
        // onCaptchaToken is never called, so callers only ever see this error message.
        callback.onErrorMessage("reCAPTCHA is not available");
    }
}
