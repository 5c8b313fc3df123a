/*
 * Registers a global-layout listener that measures how much of the root view lies below the
 * window's visible frame. The listener keeps the last reported state in the observer's fields and
 * calls back only when that state changes.
 */
package com.renletra.geekbuying.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Reports the soft keyboard opening and closing for a view's window, with its height, by
 * comparing the window's visible frame with the root view's height on each layout pass.
 */
public class KeyboardHeightObserver {

    public interface KeyboardHeightListener {
        /** orientation is the Configuration.ORIENTATION_* value at the time of the change. */
        void onKeyboardChange(boolean isOpen, int orientation, int keyboardHeight);
    }

    /**
     * The last reported state. It starts closed with height 0, so the first pass calls back only
     * if the keyboard is already open.
     */
    private boolean open;
    private int height;

    public void observe(final View view, final KeyboardHeightListener listener) {
        // The listener is not removed in this class. Calling observe twice on one instance adds a
        // second listener that shares these fields.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The root view is measured, so the check covers the whole window and not just the
                // observed view.
                View root = view.getRootView();
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                // For example, a root 2000 px high with a visible bottom of 1200 gives 800 px
                // covered.
                int covered = root.getHeight() - visible.bottom;
                // Less than a sixth of the screen covered is taken to be system bars, not a keyboard.
                boolean nowOpen = covered > root.getHeight() / 6;
                // 800 > 2000 / 6 = 333, so that case reports open with height 800. A 120 px bar at
                // the bottom reports closed with height 0.
                int nowHeight = nowOpen ? covered : 0;
                // A change in height alone, with the keyboard still open, also calls back, for
                // example when a suggestion strip appears.
                if (nowOpen != open || nowHeight != height) {
                    open = nowOpen;
                    height = nowHeight;
                    listener.onKeyboardChange(nowOpen, view.getResources().getConfiguration().orientation, nowHeight);
                }
            }
        });
    }
}
