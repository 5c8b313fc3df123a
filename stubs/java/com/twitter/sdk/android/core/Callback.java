// Stand-in for Twitter Kit (com.twitter.sdk.android.core, not served by any registry): the callback
// of sign-in and API calls. It is also a Retrofit callback, so it can be given to Call.enqueue.
package com.twitter.sdk.android.core;

import retrofit2.Call;
import retrofit2.Response;

public abstract class Callback<T> implements retrofit2.Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            success(new Result<T>(response.body()));
        } else {
            // Twitter Kit reports a TwitterApiException built from the response, not this message
            // with the HTTP code.
            failure(new TwitterException("HTTP " + response.code()));
        }
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        failure(new TwitterException(t.getMessage(), t));
    }
}
