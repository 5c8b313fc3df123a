/*
 * Puts a 30-row RecyclerView in a BGARefreshLayout, lays it out at a fixed 480×800, and feeds it
 * synthetic touches and scrolls. The delegate counts refreshes and load-more calls. A second
 * refresh or load is blocked until the layout's busy state ends, and only endLoadingMore is ever
 * called here.
 */
package com.renletra.geekbuying.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.geekbuying.widget.refresh.BGARefreshLayout;
import com.renletra.geekbuying.widget.refresh.DefaultRefreshViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BGARefreshLayoutTest {
    private BGARefreshLayout refreshLayout;
    private RecyclerView list;
    /**
     * Counts onRefresh calls. Nothing ever calls endRefreshing, so the layout stays refreshing
     * after the first one.
     */
    private int refreshes;
    private int loads;

    @Before
    public void setUp() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        refreshLayout = new BGARefreshLayout(activity);
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RowsAdapter());
        refreshLayout.addView(list);
        refreshLayout.setRefreshViewHolder(new DefaultRefreshViewHolder(activity, true));
        refreshLayout.setDelegate(new BGARefreshLayout.RefreshDelegate() {
            @Override
            public void onRefresh(BGARefreshLayout layout) {
                refreshes++;
            }

            @Override
            public boolean onLoadMore(BGARefreshLayout layout) {
                loads++;
                // Returning true leaves the layout loading until endLoadingMore, which the second
                // test relies on.
                return true;
            }
        });
        activity.setContentView(refreshLayout);
        // The explicit measure and layout give the list a real height. Thirty 100 px rows (3000
        // px) are taller than 800 px, so the list can reach an end.
        refreshLayout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        refreshLayout.layout(0, 0, 480, 800);
    }

    @Test
    public void pullingDownPastTheHeaderRefreshesOnce() {
        // Each test starts with ACTION_DOWN at y 10, and later moves are measured from there.
        touch(MotionEvent.ACTION_DOWN, 10);
        touch(MotionEvent.ACTION_MOVE, 40);
        // A 30 px pull stays short of the header height, so releasing here would not refresh.
        touch(MotionEvent.ACTION_MOVE, 40);
        assertEquals("a short pull does not refresh", 0, refreshes);
        // A 390 px pull passes the header, and the UP that follows starts the refresh.
        touch(MotionEvent.ACTION_MOVE, 400);
        touch(MotionEvent.ACTION_UP, 400);
        assertEquals(1, refreshes);

        touch(MotionEvent.ACTION_DOWN, 10);
        // The same long pull is ignored because the layout is still refreshing.
        touch(MotionEvent.ACTION_MOVE, 400);
        touch(MotionEvent.ACTION_UP, 400);
        assertEquals("no second refresh before endRefreshing", 1, refreshes);
    }

    @Test
    public void scrollingToTheEndLoadsMoreOncePerEndLoadingMore() {
        // Scrolling far past the end clamps at the bottom and asks for more once.
        list.scrollBy(0, 100_000);
        assertEquals(1, loads);
        list.scrollBy(0, -50);
        // Returning to the end while still loading asks for nothing.
        list.scrollBy(0, 100);
        assertEquals("still loading", 1, loads);

        // Clears the loading state, so the next arrival at the end loads again.
        refreshLayout.endLoadingMore();
        list.scrollBy(0, -50);
        list.scrollBy(0, 100);
        assertEquals(2, loads);
    }

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, at x 100. recycle returns the event to the shared
        // pool after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        refreshLayout.dispatchTouchEvent(event);
        event.recycle();
    }

    private static class RowsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = new View(parent.getContext());
            // Fixed 100 px rows, so 30 rows give 3000 px of content.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 30;
        }
    }
}
