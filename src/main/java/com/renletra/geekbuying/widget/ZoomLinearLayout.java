/*
 * A LinearLayout that skips measuring a ZoomWebView child while that child reports a multi-touch
 * gesture, so the child keeps its last measured size during a pinch; other children are measured
 * as usual.
 */
package com.renletra.geekbuying.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class ZoomLinearLayout extends LinearLayout {

    public ZoomLinearLayout(Context context) {
        super(context);
    }

    public ZoomLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // When this call is skipped, layout uses the size the child measured before the gesture.
        if (!(child instanceof ZoomWebView) || !((ZoomWebView) child).isMultiTouch()) {
            super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
        }
    }
}
