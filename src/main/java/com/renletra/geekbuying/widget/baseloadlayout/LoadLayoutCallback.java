/*
 * Single hook a load layout calls whenever it begins loading.
 */
package com.renletra.geekbuying.widget.baseloadlayout;

/**
 * Told each time the load layout enters the loading state (first show and every retry from the
 * failed view).
 */
public interface LoadLayoutCallback {
    void onRetry();
}
