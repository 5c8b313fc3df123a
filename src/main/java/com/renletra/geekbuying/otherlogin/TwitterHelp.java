/*
 * Signs a user in with Twitter and gathers their profile, email and auth token in one chain. login
 * authorizes, its success callback calls requestEmail, and requestEmail's success calls
 * fetchUserInfo, which fetches the user through a custom users/show endpoint and hands everything
 * to the registered LoginListener. A failure at any step ends the chain with onFailure. The
 * listener and the auth client live on the single instance from getInstance, and callbacks that
 * arrive after clearLoginListener are dropped.
 */
package com.renletra.geekbuying.otherlogin;

import android.app.Activity;
import android.content.Context;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class TwitterHelp {
    /**
     * Created on the first login and reused afterwards. getAuthClient returns null until then, and
     * requestEmail depends on it being set.
     */
    private TwitterAuthClient authClient;

    private LoginListener loginListener;

    public static class TwitterHelpHolder {
        public static TwitterHelp instance = new TwitterHelp();
    }

    public static TwitterHelp getInstance() {
        return TwitterHelpHolder.instance;
    }

    /**
     * Reads the active session from the session manager instead of receiving it, and here it runs
     * only from login's success callback. The user id is passed on to fetchUserInfo unchanged.
     */
    private void requestEmail(final long id){
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        authClient.requestEmail(session, new Callback<String>() {
            @Override
            public void success(Result<String> result) {
                String email = result.data;
                fetchUserInfo(id, email);
            }

            @Override
            public void failure(TwitterException exception) {
                exception.printStackTrace();
                if(loginListener == null)
                    return;
                loginListener.onFailure(exception);
            }
        });
    }
    private void fetchUserInfo(long id, final String email) {
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        // Token and secret are read now and captured, so the asynchronous success callback can
        // pass them to the listener along with the user.
        final String token  = session.getAuthToken().token;
        final String secret  = session.getAuthToken().secret;

        new MyTwitterApiClient(session).getCustomService().show(id).enqueue(new Callback<User>() {
            @Override
            public void success(Result<User> result) {
                User user = result.data;
                if(loginListener == null)
                    return;
                loginListener.onSuccess(user, email, token, secret);
            }

            @Override
            public void failure(TwitterException exception) {
                exception.printStackTrace();
                if(loginListener == null)
                    return;
                loginListener.onFailure(exception);
            }
        });
    }

    public TwitterAuthClient getAuthClient() {
        return authClient;
    }

    public void login(Context context) {
        if (authClient == null) {
            authClient = new TwitterAuthClient();
        }

        // The cast requires the caller to pass an Activity; any other Context throws
        // ClassCastException before authorization starts.
        authClient.authorize((Activity) context, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                result.data.getUserName();
                long id = result.data.getUserId();
                requestEmail(id);
            }

            @Override
            public void failure(TwitterException exception) {
                exception.printStackTrace();
                if(loginListener == null)
                    return;
                loginListener.onFailure(exception);
            }
        });
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void clearLoginListener(){
        loginListener = null;
    }
    static class MyTwitterApiClient extends TwitterApiClient {

        public MyTwitterApiClient(TwitterSession session) {
            super(session);
        }
        public CustomService getCustomService() {
            return getService(CustomService.class);
        }

        interface CustomService {
            /**
             * The id from the authorized session fills the user_id query parameter, and the
             * response is parsed into the SDK's User model.
             */
            @GET("/1.1/users/show.json")
            Call<User> show(@Query("user_id") long userId);
        }
    }

    public interface LoginListener{
        void onSuccess(User user, String email, String  token, String  secret);
        void onFailure(TwitterException exception);
    }

}
