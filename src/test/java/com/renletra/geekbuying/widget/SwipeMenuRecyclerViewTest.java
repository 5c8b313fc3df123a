/*
 * Builds a SwipeMenuRecyclerView with three rows, each with two 60 px right-side menu buttons, and
 * lays it out so the rows exist. Clicking the second button of row 1 directly checks what the
 * click listener receives: the button's index in its menu, the row's adapter position and the
 * side.
 */
package com.renletra.geekbuying.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.geekbuying.widget.swiperecycleview.com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;
import com.renletra.geekbuying.widget.swiperecycleview.com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.renletra.geekbuying.widget.swiperecycleview.com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwipeMenuRecyclerViewTest {

    @Test
    public void tappingAMenuButtonReportsTheRowTheButtonAndTheSide() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SwipeMenuRecyclerView list = new SwipeMenuRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setSwipeMenuCreator((leftMenu, rightMenu, viewType) -> {
            // Two buttons on the right and none on the left, so the right menu holds indexes 0 and
            // 1.
            rightMenu.addMenuItem(new SwipeMenuItem(activity).setWidth(60).setHeight(60));
            rightMenu.addMenuItem(new SwipeMenuItem(activity).setWidth(60).setHeight(60));
        });
        StringBuilder clicks = new StringBuilder();
        list.setSwipeMenuItemClickListener((bridge, item, position, adapterPosition, direction) -> {
            clicks.append(position).append('/').append(adapterPosition).append('/').append(direction);
            // Closing through the bridge after each click.
            bridge.closeMenu();
        });
        list.setAdapter(new SwipeMenuAdapter<RecyclerView.ViewHolder>() {
            @Override
            public View onCreateContentView(ViewGroup parent, int viewType) {
                return new TextView(parent.getContext());
            }

            @Override
            public RecyclerView.ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
                return new RecyclerView.ViewHolder(realContentView) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        activity.setContentView(list);
        // Measure and layout are needed, or findViewByPosition has no row views to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        ViewGroup row = (ViewGroup) list.getLayoutManager().findViewByPosition(1);
        // In the wrapped row, child 2 is the right-side menu container.
        ViewGroup rightMenu = (ViewGroup) row.getChildAt(2);
        rightMenu.getChildAt(1).performClick();

        // Button index 1, adapter position 1, and −1 for the right side.
        assertEquals("1/1/-1", clicks.toString());
    }
}
