/*
 * Holds one button's settings. Each setter returns the item, so calls can be chained, and
 * SwipeMenuLayout reads the package-private getters.
 */
package com.renletra.geekbuying.widget.swiperecycleview.com.yanzhenjie.recyclerview.swipe;

import android.content.Context;

/**
 * One button of a swipe menu: background drawable, icon and size in pixels.
 */
public class SwipeMenuItem {
    private final Context context;
    /**
     * A resource id of 0 means "not set": SwipeMenuLayout then sets no background or image on the
     * button.
     */
    private int backgroundRes;
    private int imageRes;
    /**
     * A width or height of 0 or less makes SwipeMenuLayout fall back to WRAP_CONTENT for the width
     * and MATCH_PARENT for the height.
     */
    private int width;
    private int height;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public SwipeMenuItem setBackground(int drawableRes) {
        this.backgroundRes = drawableRes;
        return this;
    }

    public SwipeMenuItem setImage(int drawableRes) {
        this.imageRes = drawableRes;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }

    int getBackgroundRes() {
        return backgroundRes;
    }

    int getImageRes() {
        return imageRes;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }
}
