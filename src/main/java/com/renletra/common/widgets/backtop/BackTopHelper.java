/*
 * The constructor adds a scroll listener that compares the scroll offset with the list's height
 * and calls the BackTopListener only when that comparison flips; scrollToTop jumps without
 * animation.
 */
package com.renletra.common.widgets.backtop;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Watches a RecyclerView: once it has scrolled more than its own height down the listener is told
 * to show, and when it comes back above that to hide (each once per change).
 * {@link #scrollToTop()} takes the list back to its first row.
 */
public class BackTopHelper {
    private final RecyclerView recyclerView;
    private BackTopListener listener;
    private boolean shown;

    public BackTopHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // In a list 800 px tall, an offset of 801 counts as far down and 800 does not.
                boolean farDown = rv.computeVerticalScrollOffset() > rv.getHeight();
                // Without a listener shown is not updated, so a listener set while the list is
                // already far down still gets show on the next scroll.
                if (farDown == shown || listener == null) {
                    return;
                }
                shown = farDown;
                if (farDown) {
                    listener.show();
                } else {
                    listener.hide();
                }
            }
        });
    }

    public void setListener(BackTopListener listener) {
        this.listener = listener;
    }

    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }
}
