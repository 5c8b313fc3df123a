/*
 * RecyclerView that keeps its parent from intercepting touches while the finger moves. The
 * exception is the first move past the touch slop: if it is mainly vertical, the parent is allowed
 * to take the gesture. downX, downY and touchPending carry state across the events of one gesture,
 * and ACTION_UP hands interception back to the parent.
 */
package com.renletra.geekbuying.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class HomeRecycleView extends RecyclerView {

    public HomeRecycleView(Context context) {
        super(context);
    }

    /**
     * Set on each down and cleared by the first move past the slop, so the vertical check runs
     * once per gesture.
     */
    boolean touchPending = false;
    float downX = 0;
    float downY = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                touchPending = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Every move first blocks the parent. Only the first qualifying vertical move
                // lifts that block again.
                getParent().requestDisallowInterceptTouchEvent(true);
                ViewConfiguration configuration = ViewConfiguration.get(getContext());
                int touchSlop = configuration.getScaledTouchSlop();
                // The vertical threshold is 1.5 times the slop. With a slop of 8, a move counts
                // once x has moved more than 8 or y more than 12.
                if ((Math.abs(ev.getX() - downX) > touchSlop) || (Math.abs(ev.getY() - downY) > touchSlop * 1.5f)) {
                    // A first move that is mainly vertical lets the parent take over the gesture
                    if(touchPending){
                        // Mainly vertical means x stayed within the slop and y moved at least 1.5
                        // slop. With a slop of 8: x 5 and y 14 qualify, while x 10 and y 14 do
                        // not.
                        if((Math.abs(ev.getX() - downX) <= touchSlop) && (Math.abs(ev.getY() - downY) >= touchSlop * 1.5f)){
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                    touchPending = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // ACTION_CANCEL falls through to default and does not reset this flag.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {


            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public HomeRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
