// Stand-in for the Facebook SDK (com.facebook.login, a sign-in service): starts the Facebook login.
// Facebook can't be reached here: every login answers cancelled (on the main thread).
package com.facebook.login;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /** The answer goes to the callback registered when it arrives (as a login activity's result would). */
    public void logIn(Fragment fragment, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onCancel();
            }
        });
    }

    /**
     * This does nothing, unlike the SDK's logOut, which clears the current access token and
     * profile.
     */
    public void logOut() {
    }
}
