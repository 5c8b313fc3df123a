/*
 * Builds its ViewPager and dot row in code and swaps ViewPager's private scroller by reflection so
 * the slide duration can be set. setData copies the urls, installs an adapter that asks the binder
 * for a fresh view per page and maps each pager position to a url index by modulo, builds one dot
 * per url and jumps to the start page. Auto scroll is a Runnable that reposts itself on the view,
 * cancelled when disabled or detached.
 */
package com.renletra.common.widgets.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renletra.geekbuying.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Banner of images on a ViewPager with page dots. The page views come from an {@link ItemBinder},
 * which also binds each url and hears taps (data index first). With infinite loop the pages wrap
 * around; with auto scroll each page stays the stay duration and slides over the auto-scroll
 * duration.
 */
public class ImageCycleView extends FrameLayout {
    /**
     * With loop on the pager has urls.size() × 1000 pages, so wrapping around comes from a very
     * long strip started in its middle.
     */
    private static final int LOOP_FACTOR = 1000;

    public interface ItemBinder<T extends View> {
        void bindItem(String url, T view, int position);

        T getView();

        void onItemClick(int dataIndex, int pagerPosition, T view);
    }

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private final List<String> urls = new ArrayList<>();
    private boolean infiniteLoop;
    private boolean autoScrollEnable;
    private long stayDuration = 3000;
    private final SlideScroller scroller;
    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // Looping over 3 urls, count is 3000 and the start page 1500; each tick adds 1, and
            // from page 2999 it goes to 0, which is index 0 again.
            int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
            // With fewer than two pages, or auto scroll off, the task ends without reposting, so
            // startAutoScroll must be called again to resume.
            if (!autoScrollEnable || count < 2) {
                return;
            }
            int next = viewPager.getCurrentItem() + 1;
            viewPager.setCurrentItem(next >= count ? 0 : next, true);
            // Reposts only after a move, so one tick chain runs at a time as long as
            // startAutoScroll removes the old one first.
            postDelayed(this, stayDuration);
        }
    };

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = dp(8);
        addView(indicator, indicatorParams);
        scroller = new SlideScroller(context);
        try {
            // mScroller is a private ViewPager field; when it cannot be set, setAutoScrollDuration
            // changes nothing.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, scroller);
        } catch (ReflectiveOperationException ignored) {
            // ViewPager keeps its own scroller and slide speed
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setIsAutoScrollEnable(boolean enable) {
        autoScrollEnable = enable;
        // Disabling also cancels a pending tick; enabling does not start one, which takes
        // startAutoScroll.
        if (!enable) {
            removeCallbacks(autoScrollTask);
        }
    }

    public void setIndicatorVisible(boolean visible) {
        indicator.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setStayDuration(long stayDuration) {
        this.stayDuration = stayDuration;
    }

    public void setAutoScrollDuration(int duration) {
        scroller.duration = duration;
    }

    public void startAutoScroll() {
        removeCallbacks(autoScrollTask);
        if (autoScrollEnable) {
            postDelayed(autoScrollTask, stayDuration);
        }
    }

    public <T extends View> void setData(boolean infiniteLoop, List<String> urls, final ItemBinder<T> binder) {
        // A single url never loops, so it has one page and no wrap.
        this.infiniteLoop = infiniteLoop && urls.size() > 1;
        this.urls.clear();
        this.urls.addAll(urls);
        // A new adapter per call, so the pager rebuilds every page; it reads this view's own copy
        // of the urls, so later changes to the caller's list do not reach it.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return ImageCycleView.this.infiniteLoop ? ImageCycleView.this.urls.size() * LOOP_FACTOR
                        : ImageCycleView.this.urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, final int position) {
                final int dataIndex = dataIndex(position);
                // getView must return a new view with no parent every time: one instance added to
                // two pages would make addView throw IllegalStateException.
                final T view = binder.getView();
                binder.bindItem(ImageCycleView.this.urls.get(dataIndex), view, dataIndex);
                // position is captured per page, so onItemClick gets the raw pager position with
                // the modulo index, as position 1504 of 3 urls gives index 1.
                view.setOnClickListener(v -> binder.onItemClick(dataIndex, position, view));
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        buildIndicator();
        // Starting at urls.size() × 500 leaves about 500 rounds each way and lands on index 0,
        // since it is a multiple of the size.
        int start = this.infiniteLoop ? this.urls.size() * (LOOP_FACTOR / 2) : 0;
        viewPager.setCurrentItem(start, false);
        // Called directly because setCurrentItem fires onPageSelected only when the page changes,
        // and the pager may already be at start (0 without looping).
        updateIndicator(start);
    }

    private int dataIndex(int position) {
        // Empty urls give 0 instead of dividing by zero; the adapter then has no pages, so
        // instantiateItem never asks.
        return urls.isEmpty() ? 0 : position % urls.size();
    }

    private void buildIndicator() {
        indicator.removeAllViews();
        for (int i = 0; i < urls.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            indicator.addView(dot, params);
        }
    }

    private void updateIndicator(int position) {
        int selected = dataIndex(position);
        for (int i = 0; i < indicator.getChildCount(); i++) {
            indicator.getChildAt(i).setBackgroundResource(i == selected ? R.drawable.circle_solid_orange : R.drawable.gray_radius);
        }
    }

    private int dp(int value) {
        // Truncates: 6 dp at density 1.5 is 9 px, and 3 dp at density 2.75 is 8 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoScrollTask);
        super.onDetachedFromWindow();
    }

    /** Slides pages over a set duration (ViewPager's own speed until one is set). */
    private static class SlideScroller extends Scroller {
        int duration;

        SlideScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int defaultDuration) {
            super.startScroll(startX, startY, dx, dy, duration > 0 ? duration : defaultDuration);
        }
    }
}
