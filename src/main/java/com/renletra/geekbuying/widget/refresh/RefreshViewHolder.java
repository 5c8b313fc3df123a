/*
 * Creates the header and footer as centred TextViews on first request and caches them, so
 * BGARefreshLayout always adds and relabels the same views. The changeTo methods swap the header
 * text as the layout moves between pull, release and refreshing, and the threshold comes from the
 * same dimension used as the views' minimum height.
 */
package com.renletra.geekbuying.widget.refresh;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.renletra.geekbuying.R;

/**
 * Header and footer views of a {@link BGARefreshLayout}: a text header that follows the pull
 * (pull / release / refreshing) and, when loading more is enabled, a "loading more" footer.
 */
public class RefreshViewHolder {
    protected final Context context;
    private final boolean loadingMoreEnabled;
    private TextView headerView;
    private TextView footerView;

    public RefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        this.context = context;
        this.loadingMoreEnabled = isLoadingMoreEnabled;
    }

    public boolean isLoadingMoreEnabled() {
        return loadingMoreEnabled;
    }

    public View getRefreshHeaderView() {
        // Created lazily, so calling a changeTo method before the layout asks for the header still
        // updates the single cached view.
        if (headerView == null) {
            headerView = createTextView(R.string.pull_refresh);
        }
        return headerView;
    }

    /** Null when loading more is disabled. */
    public View getLoadMoreFooterView() {
        if (!loadingMoreEnabled) {
            return null;
        }
        if (footerView == null) {
            footerView = createTextView(R.string.loading_more);
        }
        return footerView;
    }

    /** Height the pull has to reach before releasing refreshes. */
    public int getRefreshThreshold() {
        // Read from resources on every call, in pixels for the current density.
        return context.getResources().getDimensionPixelSize(R.dimen.refresh_header_height);
    }

    public void changeToPullDown() {
        ((TextView) getRefreshHeaderView()).setText(R.string.pull_refresh);
    }

    public void changeToReleaseRefresh() {
        ((TextView) getRefreshHeaderView()).setText(R.string.release_refresh);
    }

    public void changeToRefreshing() {
        ((TextView) getRefreshHeaderView()).setText(R.string.refresh);
    }

    private TextView createTextView(int textRes) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setText(textRes);
        // Uses the same dimension as getRefreshThreshold.
        view.setMinHeight(context.getResources().getDimensionPixelSize(R.dimen.refresh_header_height));
        return view;
    }
}
