/*
 * Applies one shared refresh header and optional footer style to any pull-to-refresh layout, so
 * screens don't build their own view holders.
 */
package com.renletra.geekbuying.util;

import android.content.Context;

import com.renletra.geekbuying.widget.refresh.BGARefreshLayout;
import com.renletra.geekbuying.widget.refresh.DefaultRefreshViewHolder;

/**
 * The app's standard pull-to-refresh look for a BGARefreshLayout.
 */
public class RefreshUtils {

    /** Gives the layout the default header and, when loadMoreEnabled, the load-more footer. */
    public static void initRefreshLayout(BGARefreshLayout refreshLayout, Context context, boolean loadMoreEnabled) {
        // Each call creates a fresh holder bound to this context; calling again replaces the
        // layout's previous holder.
        refreshLayout.setRefreshViewHolder(new DefaultRefreshViewHolder(context, loadMoreEnabled));
    }
}
