/*
 * Gives view models a settable error callback that subclasses and callers can reach.
 */
package com.renletra.geekbuying.base.viewmodel;

import androidx.lifecycle.ViewModel;

public class BaseViewModel extends ViewModel {
    public ViewModelErrorCallback callback;

    public void setCallback(ViewModelErrorCallback callback) {
        this.callback = callback;
    }
}
