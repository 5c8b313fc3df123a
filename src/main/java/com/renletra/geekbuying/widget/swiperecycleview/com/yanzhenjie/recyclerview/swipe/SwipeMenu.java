/*
 * An ordered list of the buttons for one side of a row. SwipeMenuLayout turns each item into one
 * button, in the same order.
 */
package com.renletra.geekbuying.widget.swiperecycleview.com.yanzhenjie.recyclerview.swipe;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons on one side of a row, in the order added.
 */
public class SwipeMenu {
    private final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}
