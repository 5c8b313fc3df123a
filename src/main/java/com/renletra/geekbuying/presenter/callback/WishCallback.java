package com.renletra.geekbuying.presenter.callback;

/**
 * The answer to a wish list change: done, or the error (code 0) with the server's message.
 */
public interface WishCallback {
    void onSuccess();

    void onError(int code, String msg);

    String getTag();
}
