/*
 * Posts work to the parent view, so bounds are read after layout. Expanding and resetting both go
 * through the parent's single delegate slot.
 */
package com.renletra.geekbuying.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Widens a small view's tap area through its parent's TouchDelegate. A parent holds one
 * delegate, so the last view widened in a parent is the one that gets the wider area.
 */
public class MoreTouchUtil {

    /** Adds the given dp to each side of the view's tap area once it is laid out. */
    public static void expandTouchArea(final View view, final int top, final int bottom, final int left, final int right) {
        // getParent returns a ViewParent, cast here to View. A view not yet added to a layout has
        // none, and nothing is done.
        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        // Posted to the parent's queue so it runs after the pending layout pass, when getHitRect
        // gives real bounds rather than zeros.
        parent.post(new Runnable() {
            @Override
            public void run() {
                // dp is converted to px with the density and truncated: 10 dp at density 2.75 adds
                // 27 px.
                float density = view.getResources().getDisplayMetrics().density;
                Rect bounds = new Rect();
                // getHitRect gives the view's bounds in its parent's coordinates, the space a
                // TouchDelegate rectangle is measured in.
                view.getHitRect(bounds);
                bounds.top -= (int) (top * density);
                bounds.bottom += (int) (bottom * density);
                bounds.left -= (int) (left * density);
                bounds.right += (int) (right * density);
                // Any delegate already set on the parent is replaced.
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }

    /** Back to the view's own bounds. */
    public static void resetTouchArea(View view) {
        final View parent = (View) view.getParent();
        if (parent != null) {
            // The reset is posted too, so a reset queued after an expand runs after it and takes
            // effect.
            parent.post(new Runnable() {
                @Override
                public void run() {
                    parent.setTouchDelegate(null);
                }
            });
        }
    }
}
