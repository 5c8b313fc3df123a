// Stand-in for Twitter Kit (com.twitter.sdk.android.core, not served by any registry): a successful
// call's result.
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    /**
     * Takes only the data; Twitter Kit's Result also holds the Retrofit response.
     */
    public Result(T data) {
        this.data = data;
    }
}
