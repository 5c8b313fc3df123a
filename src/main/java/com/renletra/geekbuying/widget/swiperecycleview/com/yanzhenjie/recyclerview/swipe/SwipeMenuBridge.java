/*
 * Implemented by SwipeMenuLayout, whose closeMenu scrolls the row back to zero.
 */
package com.renletra.geekbuying.widget.swiperecycleview.com.yanzhenjie.recyclerview.swipe;

/**
 * Handed to the click listener: closes the row's open menu.
 */
public interface SwipeMenuBridge {
    void closeMenu();
}
