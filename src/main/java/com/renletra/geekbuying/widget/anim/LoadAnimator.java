/*
 * Start and stop pair for animating a load state view.
 */
package com.renletra.geekbuying.widget.anim;

/**
 * Animation of the load layout's state views; the layouts hold none yet.
 */
public interface LoadAnimator {
    void start();

    void stop();
}
