/*
 * Uses RefreshViewHolder unchanged; its flag decides whether a footer exists and so whether the
 * layout can load more.
 */
package com.renletra.geekbuying.widget.refresh;

import android.content.Context;

/**
 * The refresh header and "loading more" footer used by most lists.
 */
public class DefaultRefreshViewHolder extends RefreshViewHolder {
    public DefaultRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        super(context, isLoadingMoreEnabled);
    }
}
