/*
 * Called once for each new row view by SwipeMenuAdapter.onCreateViewHolder, always with two fresh,
 * empty menus.
 */
package com.renletra.geekbuying.widget.swiperecycleview.com.yanzhenjie.recyclerview.swipe;

/**
 * Fills the left and right menus of a row of the given view type; a row whose menus stay empty
 * does not swipe.
 */
public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType);
}
