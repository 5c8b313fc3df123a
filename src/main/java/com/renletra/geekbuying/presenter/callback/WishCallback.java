/*
 * Callbacks for a wish add or remove: onSuccess and onNeedLogin do nothing unless overridden, and
 * every implementer must handle onError.
 */
package com.renletra.geekbuying.presenter.callback;

/** The answer to a WishPresenter request. */
public interface WishCallback {

    /** The wish list changed. */
    default void onSuccess() {
    }

    /** The request failed (code -1: no answer; 0: the server refused) with the server's message. */
    void onError(int code, String message);

    /** Nobody is signed in: the wish list is an account's. */
    default void onNeedLogin() {
    }

    String getTag();
}
