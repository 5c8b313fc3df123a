/*
 * Passes a view model's failure to its screen as an integer error code.
 */
package com.renletra.geekbuying.base.viewmodel;

/**
 * A view model's failure report to its screen.
 */
public interface ViewModelErrorCallback {
    void onError(int errorCode);
}
