/*
 * Wraps one row's content with a left menu strip and a right one, and scrolls the frame sideways
 * to reveal them. The content fills the width. The right menu is laid out just past the right edge
 * and the left menu just before the left edge, so a positive scrollX shows the right menu and a
 * negative one the left. onInterceptTouchEvent takes over mostly-horizontal moves that pass the
 * touch slop. onTouchEvent then tracks the scroll and snaps open or closed on release. The two
 * methods share the down position and the dragging flag.
 */
package com.renletra.geekbuying.widget.swiperecycleview.com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A row with its content and menus: dragging sideways reveals the menu on that side; released
 * past half of the menu it stays open, otherwise it closes. A tap on a button calls the
 * recycler view's {@link OnSwipeMenuItemClickListener}.
 */
class SwipeMenuLayout extends FrameLayout implements SwipeMenuBridge {
    private final View contentView;
    private final LinearLayout leftMenuView;
    private final LinearLayout rightMenuView;
    private final int touchSlop;
    /**
     * The finger position and scrollX at ACTION_DOWN. Each move computes its scroll from these
     * rather than adding up deltas.
     */
    private float downX;
    private float downY;
    private int downScrollX;
    /**
     * Set only while a drag is under way, so a plain tap does not snap the menu on release.
     */
    private boolean dragging;

    SwipeMenuLayout(Context context, View contentView, SwipeMenu leftMenu, SwipeMenu rightMenu,
                    SwipeMenuRecyclerView recyclerView) {
        super(context);
        this.contentView = contentView;
        // The wrapper copies the content's layout height so that a fixed-height row keeps its
        // height; content without layout params wraps its content.
        ViewGroup.LayoutParams contentParams = contentView.getLayoutParams();
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                contentParams != null ? contentParams.height : ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT,
                contentParams != null ? contentParams.height : LayoutParams.WRAP_CONTENT));
        // Direction 1 marks the left menu and -1 the right; the click listener receives this
        // value.
        leftMenuView = createMenuView(leftMenu.getMenuItems(), 1, recyclerView);
        rightMenuView = createMenuView(rightMenu.getMenuItems(), -1, recyclerView);
        addView(leftMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(rightMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The system slop, in pixels, that a move must pass before it counts as a swipe.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private LinearLayout createMenuView(List<SwipeMenuItem> items, final int direction,
                                        final SwipeMenuRecyclerView recyclerView) {
        LinearLayout menuView = new LinearLayout(getContext());
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < items.size(); i++) {
            final SwipeMenuItem item = items.get(i);
            // Copied into a final local so that each click lambda keeps its own button index.
            final int index = i;
            ImageView button = new ImageView(getContext());
            button.setScaleType(ImageView.ScaleType.CENTER);
            if (item.getBackgroundRes() != 0) {
                button.setBackgroundResource(item.getBackgroundRes());
            }
            if (item.getImageRes() != 0) {
                button.setImageResource(item.getImageRes());
            }
            // The listener is read at click time, so a listener set after the rows were created
            // still applies. When none is set, the tap does nothing.
            button.setOnClickListener(v -> {
                OnSwipeMenuItemClickListener listener = recyclerView.getSwipeMenuItemClickListener();
                if (listener != null) {
                    // The row's adapter position is looked up at tap time rather than at build
                    // time, because a recycled row may now show another item.
                    listener.onItemClick(this, item, recyclerView.getChildAdapterPosition(this), index, direction);
                }
            });
            // Items with no size get WRAP_CONTENT width and MATCH_PARENT height, filling the menu
            // strip's height.
            menuView.addView(button, new LinearLayout.LayoutParams(
                    item.getWidth() > 0 ? item.getWidth() : LinearLayout.LayoutParams.WRAP_CONTENT,
                    item.getHeight() > 0 ? item.getHeight() : LinearLayout.LayoutParams.MATCH_PARENT));
        }
        return menuView;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are placed by hand instead of stacked as in FrameLayout. For example, width
        // 1080 with a 300-pixel right menu puts that menu at 1080..1380, fully shown at scrollX
        // 300. A 200-pixel left menu sits at -200..0, fully shown at scrollX -200.
        int width = right - left;
        contentView.layout(0, 0, width, contentView.getMeasuredHeight());
        rightMenuView.layout(width, 0, width + rightMenuView.getMeasuredWidth(), rightMenuView.getMeasuredHeight());
        leftMenuView.layout(-leftMenuView.getMeasuredWidth(), 0, 0, leftMenuView.getMeasuredHeight());
    }

    @Override
    public void closeMenu() {
        // Jumps straight back with no animation; this closes whichever side was open.
        scrollTo(0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // Every new gesture resets the drag state and records where it started. Returning
            // false lets child views still receive the down, so taps on the content and the
            // buttons work.
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downScrollX = getScrollX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // Only a move that passes the slop and is more horizontal than vertical is taken
                // over. With slop 8, dx 20 and dy 5 is a swipe, while dx 20 and dy 30 is left to
                // the list's vertical scroll.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    // Keeps the RecyclerView from taking the rest of this gesture for vertical
                    // scrolling.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // Reached when no child took the down. Returning true keeps the rest of the gesture
            // coming here.
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downScrollX = getScrollX();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                // Moving the finger left raises scrollX. From scrollX 0, a down at x 500 and a
                // move to x 400 give 100.
                int x = downScrollX + (int) (downX - ev.getX());
                // Clamped to the range from minus the left menu's width to the right menu's width.
                // An empty menu has width 0, so that side cannot open.
                scrollTo(Math.max(-leftMenuView.getWidth(), Math.min(rightMenuView.getWidth(), x)), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // After a tap with no drag, the scroll is left where it was.
                if (dragging) {
                    int scrollX = getScrollX();
                    // The snap rule uses half the menu width, with integer division. For a
                    // 300-pixel right menu, a release at 160 opens it fully, because 160 is more
                    // than 150; a release at 150 or less closes it. Negative scrollX mirrors this
                    // for the left menu.
                    if (scrollX > 0 && scrollX > rightMenuView.getWidth() / 2) {
                        scrollTo(rightMenuView.getWidth(), 0);
                    } else if (scrollX < 0 && -scrollX > leftMenuView.getWidth() / 2) {
                        scrollTo(-leftMenuView.getWidth(), 0);
                    } else {
                        closeMenu();
                    }
                    dragging = false;
                }
                // Up and cancel are always consumed.
                return true;
        }
        // Other actions, such as a second pointer, go to FrameLayout's handling.
        return super.onTouchEvent(ev);
    }
}
