/*
 * BackTopHelper calls show and hide alternately, starting with show.
 */
package com.renletra.common.widgets.backtop;

/**
 * Told when a list has scrolled far enough down for a back-to-top control to show, and when it
 * is back near the top.
 */
public interface BackTopListener {
    void show();

    void hide();
}
