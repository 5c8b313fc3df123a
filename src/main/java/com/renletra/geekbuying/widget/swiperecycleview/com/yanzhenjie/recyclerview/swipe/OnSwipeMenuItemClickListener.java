/*
 * Called by SwipeMenuLayout when a menu button is tapped, with the row itself as the bridge so the
 * handler can close the menu.
 */
package com.renletra.geekbuying.widget.swiperecycleview.com.yanzhenjie.recyclerview.swipe;

/**
 * A tap on a menu button. position is the row's adapter position, adapterPosition the index of
 * the button in its menu, direction -1 for the right menu and 1 for the left one.
 */
public interface OnSwipeMenuItemClickListener {
    void onItemClick(SwipeMenuBridge menuBridge, SwipeMenuItem menuItem, int position, int adapterPosition, int direction);
}
