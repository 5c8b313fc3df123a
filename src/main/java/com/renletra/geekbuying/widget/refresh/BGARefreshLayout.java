/*
 * Stacks a zero-height header, the content view and an optional hidden footer, with the content
 * weighted to fill the rest. onInterceptTouchEvent takes over a downward drag past the touch slop
 * at the top, and onTouchEvent then sizes the header to half the drag. Load-more starts either
 * from the RecyclerView scroll listener or from an upward drag at the content's end. The
 * refreshing and loadingMore flags stop each action from starting twice until the page ends it.
 */
package com.renletra.geekbuying.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Pull-to-refresh and load-more container around one content view (usually a RecyclerView).
 * Pulling down at the top past the header's height and releasing calls
 * {@link RefreshDelegate#onRefresh}; scrolling (or dragging up) to the end of the content calls
 * {@link RefreshDelegate#onLoadMore}. The page ends each with {@link #endRefreshing()} /
 * {@link #endLoadingMore()}. The header and footer come from a {@link RefreshViewHolder}.
 */
public class BGARefreshLayout extends LinearLayout {

    public interface RefreshDelegate {
        void onRefresh(BGARefreshLayout refreshLayout);

        /** @return true if more is being loaded (the footer shows until endLoadingMore) */
        boolean onLoadMore(BGARefreshLayout refreshLayout);
    }

    private RefreshDelegate delegate;
    private RefreshViewHolder viewHolder;
    private View headerView;
    private View footerView;
    private View contentView;
    private boolean pullDownRefreshEnable = true;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * True from the moment a drag is taken as a pull until its up or cancel event.
     */
    private boolean pulling;
    private float downY;
    private final int touchSlop;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // Loads more when the list cannot scroll further down and is not a short list resting
            // at the top; layout passes report dy 0, so a list that fits the screen does not
            // trigger it.
            if ((dy > 0 || recyclerView.canScrollVertically(-1)) && !recyclerView.canScrollVertically(1)) {
                beginLoadingMore();
            }
        }
    };

    public BGARefreshLayout(Context context) {
        this(context, null);
    }

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Finds the content among the XML children; the header and footer are added later by
        // setRefreshViewHolder.
        findContentView();
    }

    public void setDelegate(RefreshDelegate delegate) {
        this.delegate = delegate;
    }

    public void setRefreshViewHolder(RefreshViewHolder refreshViewHolder) {
        if (headerView != null) {
            removeView(headerView);
        }
        if (footerView != null) {
            removeView(footerView);
        }
        viewHolder = refreshViewHolder;
        headerView = refreshViewHolder.getRefreshHeaderView();
        // The header goes first with height 0, so it stays collapsed until a pull or a refresh
        // sizes it.
        addView(headerView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        footerView = refreshViewHolder.getLoadMoreFooterView();
        if (footerView != null) {
            footerView.setVisibility(GONE);
            addView(footerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Picks up the content if it was not found yet, e.g. when the children were added in code;
        // content that was already found is skipped.
        findContentView();
    }

    public void setPullDownRefreshEnable(boolean enable) {
        pullDownRefreshEnable = enable;
    }

    public void endRefreshing() {
        refreshing = false;
        setHeaderHeight(0);
        if (viewHolder != null) {
            viewHolder.changeToPullDown();
        }
    }

    public void endLoadingMore() {
        loadingMore = false;
        if (footerView != null) {
            footerView.setVisibility(GONE);
        }
    }

    private void findContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every other child becomes the content, with height 0 and weight 1 so it fills the
            // space between header and footer; a RecyclerView also gets the load-more scroll
            // listener.
            if (child == headerView || child == footerView || child == contentView) {
                continue;
            }
            contentView = child;
            child.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            if (child instanceof RecyclerView) {
                ((RecyclerView) child).addOnScrollListener(scrollListener);
            }
        }
    }

    private boolean canPullDown() {
        return pullDownRefreshEnable && !refreshing && headerView != null
                && (contentView == null || !contentView.canScrollVertically(-1));
    }

    private void beginRefreshing() {
        refreshing = true;
        // The header is held open at exactly the threshold height until endRefreshing collapses
        // it.
        setHeaderHeight(viewHolder.getRefreshThreshold());
        viewHolder.changeToRefreshing();
        if (delegate != null) {
            delegate.onRefresh(this);
        }
    }

    private void beginLoadingMore() {
        // Guards against repeat calls and against starting while refreshing; with no footer
        // (loading more disabled) onLoadMore is never asked.
        if (loadingMore || refreshing || delegate == null || footerView == null) {
            return;
        }
        // If the delegate returns false the flag stays clear, so the next scroll to the end asks
        // again.
        if (delegate.onLoadMore(this)) {
            loadingMore = true;
            footerView.setVisibility(VISIBLE);
        }
    }

    private void setHeaderHeight(int height) {
        if (headerView == null) {
            return;
        }
        ViewGroup.LayoutParams params = headerView.getLayoutParams();
        // Negative heights, such as from a drag back above the start point, are clamped to 0.
        params.height = Math.max(0, height);
        headerView.setLayoutParams(params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Intercepting sends the child a cancel and routes the rest of the gesture to
                // onTouchEvent.
                if (dy > touchSlop && canPullDown()) {
                    pulling = true;
                    return true;
                }
                // Covers content that does not report scrolls, or a list already at its end, by
                // starting load-more on an upward drag past the slop.
                if (dy < -touchSlop && contentView != null && !contentView.canScrollVertically(1)) {
                    beginLoadingMore();
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                // Reached when no child took the down event; the gesture is kept only if a pull is
                // possible.
                return canPullDown();
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!pulling && dy > touchSlop && canPullDown()) {
                    pulling = true;
                }
                if (pulling) {
                    // The header grows at half the finger's travel, e.g. a 300px drag gives a
                    // 150px header; reaching the threshold switches the label to release.
                    int height = (int) (dy / 2);
                    setHeaderHeight(height);
                    if (height >= viewHolder.getRefreshThreshold()) {
                        viewHolder.changeToReleaseRefresh();
                    } else {
                        viewHolder.changeToPullDown();
                    }
                }
                return pulling;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    // Only a real up with the header at or past the threshold refreshes; a cancel
                    // or a short pull collapses the header.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP
                            && headerView.getLayoutParams().height >= viewHolder.getRefreshThreshold()) {
                        beginRefreshing();
                    } else {
                        setHeaderHeight(0);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
