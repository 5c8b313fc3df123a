/*
 * A NestedScrollView that reports its new vertical scroll offset to one optional listener each
 * time the scroll position changes.
 */
package com.renletra.geekbuying.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewConfiguration;

import androidx.core.widget.NestedScrollView;

public class CustomNestedView extends NestedScrollView {

    private static final String TAG = CustomNestedView.class.getSimpleName();

    public CustomNestedView(Context context) {
        super(context);
        // Holds the platform's scaled touch-slop distance for this context.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public CustomNestedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public CustomNestedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (scrollListener != null) {
            // Only the new top offset t is passed; the horizontal and old values are dropped.
            scrollListener.onScrolled(t);
        }
        // The listener runs before the base class handles the change.
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Null until set; while null, scroll changes are not reported.
     */
    private OnNestedScrollListener scrollListener;

    public void setOnNestedScrollListener(CustomNestedView.OnNestedScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface OnNestedScrollListener {
        /**
         * Receives the scroll offset from the top in pixels.
         */
        void onScrolled(int y);
    }

    private int touchSlop;

    @Override
    public void stopNestedScroll() {
        // Adds nothing to the base behaviour.
        super.stopNestedScroll();
    }
}
