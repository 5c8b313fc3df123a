/*
 * A RecyclerView LinearLayoutManager that skips measuring a ZoomWebView item while that item
 * reports a multi-touch gesture, which leaves its earlier measured size in place.
 */
package com.renletra.geekbuying.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

public class ZoomLinearLayoutManager extends LinearLayoutManager {

    /**
     * This is the signature RecyclerView needs to build the manager from a layout attribute.
     */
    public ZoomLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
        if (!(child instanceof ZoomWebView) || !((ZoomWebView) child).isMultiTouch()) {
            super.measureChildWithMargins(child, widthUsed, heightUsed);
        }
    }
}
