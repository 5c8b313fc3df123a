/*
 * Lets a SwipeMenuRecyclerView wrap each new row in its swipe menus. onCreateViewHolder is final:
 * it takes the subclass's content view and hands the recycler view's creator two fresh menus for
 * that view type. It wraps the content only when a menu got items, then passes the result to
 * onCompatCreateViewHolder.
 */
package com.renletra.geekbuying.widget.swiperecycleview.com.yanzhenjie.recyclerview.swipe;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter whose rows, inside a {@link SwipeMenuRecyclerView} with a creator, are wrapped in a
 * {@link SwipeMenuLayout} holding the row's menus. Subclasses create the row's own view and then
 * the holder for the (possibly wrapped) view.
 */
public abstract class SwipeMenuAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    public abstract VH onCompatCreateViewHolder(View realContentView, int viewType);

    @NonNull
    @Override
    public final VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View contentView = onCreateContentView(parent, viewType);
        // Outside a SwipeMenuRecyclerView, or when no creator is set, the content view goes to the
        // holder unchanged.
        if (parent instanceof SwipeMenuRecyclerView) {
            SwipeMenuRecyclerView recyclerView = (SwipeMenuRecyclerView) parent;
            SwipeMenuCreator creator = recyclerView.getSwipeMenuCreator();
            if (creator != null) {
                SwipeMenu leftMenu = new SwipeMenu();
                SwipeMenu rightMenu = new SwipeMenu();
                creator.onCreateMenu(leftMenu, rightMenu, viewType);
                // When both menus are empty the row cannot swipe, so no wrapper is made.
                if (!leftMenu.getMenuItems().isEmpty() || !rightMenu.getMenuItems().isEmpty()) {
                    contentView = new SwipeMenuLayout(parent.getContext(), contentView, leftMenu, rightMenu,
                            recyclerView);
                }
            }
        }
        // realContentView is the SwipeMenuLayout when the row was wrapped, so subclasses must not
        // assume it is the view from onCreateContentView.
        return onCompatCreateViewHolder(contentView, viewType);
    }
}
