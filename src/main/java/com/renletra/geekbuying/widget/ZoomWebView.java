/*
 * A WebView that tells its parent when to stop intercepting touches and reports pinches to its
 * containers. A second pointer sets multiTouch, which freezes this view's own measuring and makes
 * ZoomLinearLayout and ZoomLinearLayoutManager skip it; the flag clears on a single-pointer UP or
 * CANCEL. For the view marked as the first item, a one-finger drag keeps the parent out until
 * onOverScrolled reports that the content has reached its vertical limit.
 */
package com.renletra.geekbuying.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class ZoomWebView extends WebView {

    private boolean clampedY = false;
    private boolean multiTouch = false;
    private boolean firstItem = false;

    public ZoomWebView(Context context) {
        this(context, null);
    }

    public ZoomWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isMultiTouch() {
        return multiTouch;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getPointerCount() == 1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    clampedY = false;
                    if(getParent()!=null){
                        if(firstItem){
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }else {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (getParent() != null) {
                        if(firstItem){
                            // clampedY from the last onOverScrolled lets the parent take over the
                            // drag once the page reaches its top or bottom edge; for other items
                            // the drag is always left to the parent.
                            getParent().requestDisallowInterceptTouchEvent(!clampedY);
                        }else {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                    break;
                // After one of two fingers lifts, later moves have one pointer and fall into the
                // MOVE case, so multiTouch stays set until the final UP.
                default:
                    // For UP, CANCEL and other actions, interception is allowed again and a pinch
                    // has ended. This step assumes a parent exists.
                    multiTouch = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
            }
        } else {
            // While two fingers are down, this view and its containers stop measuring it.
            multiTouch = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!multiTouch) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Stating the previous measured size again keeps the view from resizing in the middle
            // of a pinch.
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        this.clampedY = clampedY;
    }

    public void setFirstItem(boolean firstItem) {
        this.firstItem = firstItem;
    }
}
