/*
 * Shows one product's reviews in a list with pull-to-refresh, load-more and review-type tabs, and
 * also hosts a video panel that slides up from the bottom. initData reads the product id, binds
 * the adapter to the shared reviews list and requests the review scores first. Refresh, load-more
 * and tab changes then request paged reviews. Each request sets loadType and page beforehand, and
 * the response callbacks read those fields back to decide whether to clear the list and which
 * indicator to stop. playVideo and hideVideo slide the video panel in and out, and onFullscreen
 * resizes it; videoShowing lets the back key close the panel first.
 */
package com.renletra.geekbuying.page.goods;

import lib.base.common.util.CollectionUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.WhiteBaseActivity;
import com.renletra.geekbuying.entities.common.ReviewScores;
import com.renletra.geekbuying.entities.response.ReviewsResEntity;
import com.renletra.geekbuying.entities.response.ReviewsResList;
import com.renletra.geekbuying.page.goods.adapter.GoodsReviewsAdapter;
import com.renletra.geekbuying.page.goods.youtobe.VideoFragment;
import com.renletra.geekbuying.presenter.ReviewsPresenter;
import com.renletra.geekbuying.presenter.view.ReviewsView;
import com.renletra.geekbuying.util.RefreshUtils;
import com.renletra.geekbuying.widget.refresh.BGARefreshLayout;
import com.google.android.youtube.player.YouTubePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * Serves as the adapter's tab listener, as the presenter's view callback target, and as the video
 * fragment's fullscreen listener, so all three route their events back into this one instance.
 */
public class GoodsReviewsActivity extends WhiteBaseActivity implements GoodsReviewsAdapter.ReviewTabListener, ReviewsView, YouTubePlayer.OnFullscreenListener {
    private static final String TAG = GoodsReviewsActivity.class.getSimpleName();

    private ViewStub videoViewStub;
    private VideoFragment videoFragment;
    private View videoView;
    private View closeButton;
    /**
     * Holds the last value passed to onFullscreen; updateVideoLayout reads it to choose between
     * the full-screen layout and the bottom-docked layout.
     */
    private boolean fullscreen;
    /**
     * True from playVideo until hideVideo runs; onKeyDown uses it to decide whether the back key
     * closes the panel or goes to the base class.
     */
    private boolean videoShowing;

    private RecyclerView reviewsRecycler;
    /**
     * The same list instance is handed to the adapter and is only changed in place, so
     * notifyDataSetChanged is enough to refresh the screen. When scores exist it begins with two
     * placeholder header rows.
     */
    private List<ReviewsResEntity> reviews;
    private GoodsReviewsAdapter adapter;

    private LinearLayout noReviewsLayout;
    private BGARefreshLayout refreshLayout;
    // 0: first load, 1: pull-down refresh, 2: load more
    private int loadType;

    private ReviewsPresenter presenter;

    private int goodsId;
    /**
     * Copied from every response; once a response reports no more pages, onLoadMore refuses
     * further requests.
     */
    private boolean hasMore = true;

    private int reviewType = 0;
    /**
     * Index of the next page to request. It is reset to 0 on refresh or tab change and advanced
     * only when a response carries items; for example, page 0 returns 20 reviews, page becomes 1,
     * and the next load-more asks for page 1.
     */
    private int page = 0;
    private int order = 0;
    private int pageSize = 20;

    private ReviewScores reviewScores;

    /**
     * Reuses the view's existing LayoutParams object and changes only its size, so whatever params
     * subclass the parent assigned is kept.
     */
    private static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    /**
     * The cast requires the view to be a direct child of a CoordinatorLayout; any other parent
     * throws ClassCastException.
     */
    private static void setViewSizeAndGravity(View view, int width, int height, int gravity) {
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.gravity = gravity;
        view.setLayoutParams(layoutParams);
    }

    /**
     * The product id travels under the "goodsId" key, which initData reads back.
     */
    public static void launch(Context context, int goodsId) {
        Bundle bundle = new Bundle();
        bundle.putInt("goodsId", goodsId);
        Intent intent = new Intent(context, GoodsReviewsActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * When scores are missing or their total is zero, this shows the empty layout and ignores the
     * items. Otherwise a first load (0) or refresh (1) clears the list and re-adds the header rows
     * before appending, while load-more (2) only appends. A refresh that returns no items leaves
     * just the two header rows.
     */
    private void updateReviews(List<ReviewsResEntity> reviewsEntities) {
        if (reviewScores == null || reviewScores.getTotalQty() <= 0) { // 全部都为0，才显示NoReviewsLayout
            noReviewsLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            noReviewsLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            if (!CollectionUtils.isEmpty(reviewsEntities)) {
                // Advanced only on a non-empty page, so an empty load-more response asks for the
                // same page next time.
                page++;
                if (loadType == 1 || loadType == 0) {
                    reviews.clear();
                    addLayoutPlaceholders();
                }
                reviews.addAll(reviewsEntities);
            } else {
                if (loadType == 1 || loadType == 0) {
                    reviews.clear();
                    addLayoutPlaceholders();
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The flag is cleared at once, but the view becomes INVISIBLE only after the 300 ms slide down
     * by its own height. That leaves it non-VISIBLE, so playVideo repositions it before sliding it
     * back up.
     */
    private void hideVideo() {
        if (videoFragment != null) {
            videoFragment.pause();
        }
        videoShowing = false;
        ViewPropertyAnimator animator = videoView.animate().translationYBy(videoView.getHeight()).setDuration(300);
        animateWithEndAction(animator, new Runnable() {
            @Override
            public void run() {
                videoView.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Carries only size and type, with no page or order; it is used for the first scores request.
     */
    private Map<String, String> buildBaseParams() {
        Map<String, String> map = new HashMap<>();
        map.put("size", pageSize + "");
        map.put("type", reviewType + "");
        return map;
    }

    /**
     * Reads the fields at call time, so page, reviewType and order must be set before calling. For
     * example, page 2, size 20, type 0 and order 0 give {page=2, size=20, type=0, order=0} as
     * strings.
     */
    private Map<String, String> buildPagedParams() {
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        map.put("size", pageSize + "");
        map.put("type", reviewType + "");
        map.put("order", order + "");
        return map;
    }

    private void addLayoutPlaceholders() {
        // Uses the same condition as updateReviews, so header rows are added only when the list
        // itself is shown.
        if (reviewScores != null && reviewScores.getTotalQty() > 0) {
            // header rows: review scores (1) and tab buttons (2)
            ReviewsResEntity reviewsResEntity = new ReviewsResEntity();
            reviewsResEntity.setLayoutType(1);
            reviews.add(reviewsResEntity);

            reviewsResEntity = new ReviewsResEntity();
            reviewsResEntity.setLayoutType(2);
            reviews.add(reviewsResEntity);
        }
    }

    /**
     * On API 16 and up this uses withEndAction; below that it falls back to an
     * AnimatorListenerAdapter. setListener replaces any listener already set on the animator.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void animateWithEndAction(ViewPropertyAnimator animator, final Runnable endAction) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            animator.withEndAction(endAction);
        } else {
            animator.setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    endAction.run();
                }
            });
        }
    }

    /**
     * A ViewStub can inflate only once and removes itself from the hierarchy afterwards, so the
     * null check keeps a second call from failing. The panel starts GONE, and the fragment must be
     * inside the inflated layout to be found.
     */
    private void initVideoView() {
        videoViewStub = findViewById(R.id.video_view_stub);
        if (videoViewStub != null) {
            videoView = videoViewStub.inflate();
            videoView.setVisibility(View.GONE);
            videoShowing = false;
            closeButton = videoView.findViewById(R.id.close_button);
            videoFragment = (VideoFragment) getFragmentManager().findFragmentById(R.id.video_fragment_container);
            videoFragment.setOnFullscreenListener(this);
        }
    }

    /**
     * In full screen the panel drops any leftover slide offset and fills its parent from the
     * top-left corner, with no close button. Otherwise it wraps its content height, is pinned to
     * the bottom and shows the close button.
     */
    private void updateVideoLayout() {
        final boolean isPortrait =
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        closeButton.setVisibility(isPortrait ? View.VISIBLE : View.GONE);

        if (fullscreen) {
            closeButton.setVisibility(View.GONE);
            videoView.setTranslationY(0);
            setViewSize(videoFragment.getView(), MATCH_PARENT, MATCH_PARENT);
            setViewSizeAndGravity(videoView, MATCH_PARENT, MATCH_PARENT, Gravity.TOP | Gravity.LEFT);
        } else {
            closeButton.setVisibility(View.VISIBLE);
            setViewSize(videoFragment.getView(), MATCH_PARENT, WRAP_CONTENT);
            setViewSizeAndGravity(videoView, MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM);
        }
    }


    /**
     * Fetches the fragment lazily if initVideoView did not find it. A panel that is not yet
     * visible is first pushed down by its own height in portrait, then slides back to 0 over 300
     * ms. For example, a 600 px panel starts at translationY 600 and animates to 0.
     */
    public void playVideo(String videoId) {
        if (videoFragment == null) {
            videoFragment = (VideoFragment) getFragmentManager().findFragmentById(R.id.video_fragment_container);
        }
        videoShowing = true;
        videoFragment.setOnFullscreenListener(this);
        videoFragment.setVideoId(videoId);
        if (videoView.getVisibility() != View.VISIBLE) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                videoView.setTranslationY(videoView.getHeight());
            }
            videoView.setVisibility(View.VISIBLE);
        }

        if (videoView.getTranslationY() > 0) {
            videoView.animate().translationY(0).setDuration(300);
        }
    }

    @Override
    protected void initListeners() {
        // Relies on the presenter created in initData. Refresh restarts from page 0 so that the
        // response replaces the list.
        refreshLayout.setDelegate(new BGARefreshLayout.RefreshDelegate() {
            @Override
            public void onRefresh(BGARefreshLayout refreshLayout) {
                page = 0;
                loadType = 1;
                presenter.loadReviews(goodsId, buildPagedParams());
            }

            @Override
            public boolean onLoadMore(BGARefreshLayout refreshLayout) {
                // Returning false tells the refresh layout that no load-more started.
                if (!hasMore) return false;
                loadType = 2;
                presenter.loadReviews(goodsId, buildPagedParams());
                return true;
            }
        });
    }

    /**
     * Must run before initData, which attaches the adapter to reviewsRecycler.
     */
    @Override
    protected void initViews() {
        setTitle(R.string.reviews);

        refreshLayout = findViewById(R.id.rl_recyclerview_refresh);
        RefreshUtils.initRefreshLayout(refreshLayout, this, true);

        reviewsRecycler = findViewById(R.id.rv_goods_reviews);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        reviewsRecycler.setHasFixedSize(false);
        reviewsRecycler.setLayoutManager(linearLayoutManager);
        reviewsRecycler.setItemAnimator(new DefaultItemAnimator());

        noReviewsLayout = findViewById(R.id.ll_no_reviews);
        initVideoView();
    }

    @Override
    public void onLoadFailed(int loadType, String errorMsg) {
        if (this.loadType == 1) {
            refreshLayout.endRefreshing();
        } else if (this.loadType == 2) {
            refreshLayout.endLoadingMore();
        }
        if (reviews.isEmpty()) {
            noReviewsLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReviewsLoaded(ReviewsResList reviewsEntity) {
        getLoadLayout().setLayoutState(2);
        hideLoading();
        if (reviewsEntity != null) {
            hasMore = reviewsEntity.isHasMore();
            updateReviews(reviewsEntity.getItems());
            if (loadType == 1) {
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.endRefreshing();
                    }
                }, 3000);
            } else if (loadType == 2) {
                refreshLayout.endLoadingMore();
            }
        }
    }

    @Override
    public String getTag() {
        return GoodsReviewsActivity.TAG;
    }

    @Override
    public void onTabSelected(int type) {
        if (reviewType != type) {
            reviewType = type;
            page = 0;
            loadType = 1;
            if (presenter == null) {
                presenter = new ReviewsPresenter(this);
            }
            showLoading();
            presenter.loadReviews(goodsId, buildPagedParams());
        }
    }

    @Override
    public void onFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        updateVideoLayout();
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            goodsId = bundle.getInt("goodsId", -1);
        }

        reviews = new ArrayList<>();
        adapter = new GoodsReviewsAdapter(this, reviews);
        adapter.setTabListener(this);
        reviewsRecycler.setAdapter(adapter);

        if (presenter == null) {
            presenter = new ReviewsPresenter(this);
        }
        presenter.loadReviewScores(goodsId, buildBaseParams());
    }

    @Override
    public void onReviewScoresLoaded(ReviewsResList reviewsEntity) {
        getLoadLayout().setLayoutState(2);
        hideLoading();
        if (reviewsEntity != null) {
            if (reviewsEntity.getTotalQty() > 0) {
                reviewScores = new ReviewScores();
                reviewScores.setStarRateAvg(reviewsEntity.getStarRateAvg());
                reviewScores.setTotalQty(reviewsEntity.getTotalQty());
                reviewScores.setWithPictureQty(reviewsEntity.getWithPictureQty());
                reviewScores.setWithVideoQty(reviewsEntity.getWithVideoQty());
                adapter.setReviewScores(reviewScores);
            }

            hasMore = reviewsEntity.isHasMore();
            updateReviews(reviewsEntity.getItems());
            if (loadType == 1) {
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.endRefreshing();
                    }
                }, 3000);
            } else if (loadType == 2) {
                refreshLayout.endLoadingMore();
            }
        }
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_goodsreviews_layout);
    }

    /**
     * Its public void signature taking a View is the one an XML android:onClick handler needs.
     */
    public void onClickClose(View view){
        hideVideo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the presenter so that later responses are not delivered to the destroyed
        // activity.
        if (presenter != null) presenter.detach();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the video is showing, back hides the panel and consumes the key instead of leaving
        // the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && videoShowing) {
            hideVideo();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
