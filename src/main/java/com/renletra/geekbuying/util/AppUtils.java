/*
 * Checks the cached user data for a signed-in user, and otherwise opens the sign-in page from the
 * given activity.
 */
package com.renletra.geekbuying.util;

import android.app.Activity;
import android.content.Intent;

import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.cachedeal.datacontrol.UserData;
import com.renletra.geekbuying.page.sign.SignOrRegisterActivity;

/**
 * Guards actions that need a signed-in user.
 */
public class AppUtils {

    /**
     * True when nobody is signed in; the sign-in page is then opened and the caller skips its
     * action.
     */
    public static boolean needLogin(Activity activity) {
        UserData user = GlobalControlHelper.getInstance().getUserData();
        // A null user record counts as signed out, the same as isLogin false; the sign-in page is
        // started without waiting for a result.
        if (user != null && user.isLogin()) {
            return false;
        }
        activity.startActivity(new Intent(activity, SignOrRegisterActivity.class));
        return true;
    }
}
