/*
 * Keeps one process-wide Facebook login state behind a singleton. init stores the permissions and
 * creates the shared CallbackManager. setLoginCallback registers a relay on that manager with the
 * SDK's LoginManager, and login starts the flow with the stored permissions. The host must pass
 * its activity results to onActivityResult so the SDK can reach the relay. Call init before
 * setLoginCallback, because until then the manager passed to registerCallback is still null.
 */
package com.renletra.geekbuying.otherlogin;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Facebook login: init with the permissions, set the callback, login from a fragment; the activity
 * result goes back through onActivityResult.
 */
public class FacebookManager {

    public interface FacebookLoginCallback {
        void onSuccess(LoginResult loginResult);

        void onCancel();

        void onError(FacebookException error);
    }

    private static final FacebookManager INSTANCE = new FacebookManager();

    private CallbackManager callbackManager;
    private List<String> permissions = new ArrayList<>();

    public static FacebookManager getInstance() {
        return INSTANCE;
    }

    /**
     * Each call replaces the permission list, but the CallbackManager is created only on the first
     * call. Callbacks already registered on it therefore survive a later init.
     */
    public void init(Activity activity, List<String> permissions) {
        this.permissions = permissions;
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
    }

    /**
     * Every call registers another relay on the same manager. Each relay forwards success, cancel
     * and error to the given callback unchanged.
     */
    public void setLoginCallback(final FacebookLoginCallback callback) {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                callback.onSuccess(result);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                callback.onError(error);
            }
        });
    }

    /**
     * Asks for the permissions from the latest init. Before any init, this is an empty list.
     */
    public void login(Fragment fragment) {
        LoginManager.getInstance().logIn(fragment, permissions);
    }

    /**
     * Returns at once. The outcome arrives in the request's own callback, such as the one built by
     * FacebookProfileRequest.
     */
    public void executeRequest(GraphRequest request) {
        request.executeAsync();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Before init there is no manager to deliver the result to, so the result is dropped.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void logout() {
        LoginManager.getInstance().logOut();
    }
}
