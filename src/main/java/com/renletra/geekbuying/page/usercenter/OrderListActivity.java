/*
 * Shows the user's orders in a ViewPager that holds one OrderListFragment for each title in the
 * order_tabs array, linked to a TabLayout. start() passes the wanted tab as the "tab" extra.
 * initData clamps that value into the array's range, hands it to every fragment and selects that
 * page. After that, each page change is broadcast on the app EventBus as an OrderStatusEvent
 * carrying the page index. Results for request code 100 are forwarded to the fragment on show,
 * since that fragment cannot receive them directly.
 */
package com.renletra.geekbuying.page.usercenter;

import android.content.Context;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.base.foundation.nc.Event;
import com.google.android.material.tabs.TabLayout;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.app.EventBus;
import com.renletra.geekbuying.base.WhiteBaseActivity;
import com.renletra.geekbuying.base.fragment.BaseFragment;
import com.renletra.geekbuying.page.adapter.PagerFragmentAdapter;
import com.renletra.geekbuying.page.usercenter.fragment.OrderListFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The orders in tabs by status: 0 all, 1 unpaid, 2 pending, 3 processing, 4 shipped, 5 cancelled.
 * Selecting a tab posts OrderStatusEvent, on which that tab loads.
 */
public class OrderListActivity extends WhiteBaseActivity {

    /** The tab (order type) now selected. */
    public static class OrderStatusEvent extends Event {
        /**
         * Page index from onPageSelected; it equals the order type because fragments are added in
         * index order.
         */
        public int type;

        public OrderStatusEvent(int type) {
            this.type = type;
        }
    }

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Holds one fragment per tab, in tab order, so a page index is also a list index;
     * onActivityResult relies on this to reach the current page's fragment.
     */
    private final ArrayList<BaseFragment> fragments = new ArrayList<>();

    /** Opens the list on the tab of that type (extra "tab"). */
    public static void start(Context context, int tab) {
        Intent intent = new Intent(context, OrderListActivity.class);
        intent.putExtra("tab", tab);
        context.startActivity(intent);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_order_list);
    }

    @Override
    protected void initViews() {
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);
    }

    @Override
    protected void initData() {
        setTitle(R.string.my_orders);
        getLoadLayout().setLayoutState(2);
        List<String> titles = Arrays.asList(getResources().getStringArray(R.array.order_tabs));
        // Clamps the extra into 0..size-1: with six titles, a tab of 9 becomes 5 and -2 becomes 0;
        // with an empty array it becomes 0 and no fragment is made.
        int tab = Math.max(0, Math.min(titles.size() - 1, getIntent().getIntExtra("tab", 0)));
        for (int type = 0; type < titles.size(); type++) {
            // Every fragment receives both its own type and the tab the screen opened on.
            fragments.add(OrderListFragment.newInstance(type, tab));
        }
        viewPager.setAdapter(new PagerFragmentAdapter(getSupportFragmentManager(), fragments, titles));
        // A limit equal to the page count keeps every fragment alive, so swiping never destroys a
        // loaded tab.
        viewPager.setOffscreenPageLimit(titles.size());
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(tab);
    }

    @Override
    protected void initListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                EventBus.getInstance().post(new OrderStatusEvent(position));
            }
        });
    }

    /** The cancel screen answers this activity: its result goes to the tab on show. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 is forwarded; the null check skips forwarding when initViews has
        // not yet bound the pager.
        if (requestCode == 100 && viewPager != null) {
            fragments.get(viewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
        }
    }
}
