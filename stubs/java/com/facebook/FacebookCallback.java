// Stand-in for the Facebook SDK (com.facebook, a sign-in service): the outcome of a login.
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
