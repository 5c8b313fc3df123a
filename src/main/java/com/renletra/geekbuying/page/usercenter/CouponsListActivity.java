/*
 * Shows the user's coupons in a tabbed ViewPager, with one CouponsListFragment for each title in
 * the CounponTitle array. A toolbar image opens the coupon centre page in BrowseActivity. initData
 * registers loadData as the load layout's retry callback. loadData builds the pager once when the
 * network is available; otherwise it switches the layout to state 3.
 */
package com.renletra.geekbuying.page.usercenter;

import android.view.View;
import android.view.Window;

import androidx.viewpager.widget.ViewPager;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.WhiteBaseActivity;
import com.renletra.geekbuying.base.fragment.BaseFragment;
import com.renletra.geekbuying.contract.presenter.CouponsPresenter;
import com.renletra.geekbuying.page.BrowseActivity;
import com.renletra.geekbuying.page.adapter.PagerFragmentAdapter;
import com.renletra.geekbuying.page.usercenter.fragment.CouponsListFragment;
import com.renletra.geekbuying.util.EventTracker;
import com.renletra.geekbuying.widget.transform.DefaultTransformer;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CouponsListActivity extends WhiteBaseActivity implements View.OnClickListener {

    private static final String TAG = CouponsListActivity.class.getSimpleName();

    private List<String> titles;
    private ViewPager viewPager;
    private ArrayList<BaseFragment> fragments = null;

    /**
     * The page selected after setup; nothing in this class changes it from 0.
     */
    private int tabIndex = 0;

    /**
     * Set after the first setupViewPager, so later retries never build the pager a second time.
     */
    private boolean loaded;

    @Override
    protected boolean shouldShowRightView() {
        return true;
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_viewpager);
        Window window = getWindow();
        window.setBackgroundDrawable(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        // Reuses the base toolbar's search slot: the edit box is hidden and its image becomes the
        // coupon-centre button.
        getSearchEditView().setVisibility(View.INVISIBLE);
        getSearchImage().setVisibility(View.VISIBLE);
        getSearchImage().setImageResource(R.mipmap.ic_coupon_take);
        getSearchImage().setOnClickListener(view -> openCouponCenter(view));
    }


    @Override
    public void initData() {
        // A retry from the load layout runs loadData.
        getLoadLayout().setCallback(() -> loadData());
        setTitle(R.string.coupons);
        EventTracker.invalidate("load_control", "account_info");
    }


    @Override
    protected void initListeners() {
    }


    @Override
    public void onClick(View view) {

    }


    private void initFragments() {
        fragments = new ArrayList<>();
        CouponsListFragment fragment;
        CouponsPresenter presenter;
        int type;
        for (int i = 0; i < titles.size(); i++) {
            // Maps the tab index to a fragment type: tabs 0, 1 and 2 map to themselves, and any
            // later tab falls back to type 0.
            switch (i) {
                case 0:
                    type = 0;
                    break;
                case 1:
                    type = 1;
                    break;
                case 2:
                    type = 2;
                    break;
                default:
                    type = 0;
            }
            fragment = CouponsListFragment.newInstance(type);
            // A presenter is created for each fragment and given that fragment as its view.
            presenter = new CouponsPresenter(fragment);
            fragments.add(fragment);
        }
    }

    private void setupViewPager() {
        getLoadLayout().setLayoutState(2);
        String[] stringArray = this.getResources().getStringArray(R.array.CounponTitle);
        // titles must be set before initFragments, whose loop runs once for each title.
        titles = Arrays.asList(stringArray);
        viewPager = findViewById(R.id.view_pager);
        View collapsibleTab = inflateCollapsibleTab(R.layout.include_tab_layout);
        TabLayout tabLayout = collapsibleTab.findViewById(R.id.tab_layout);
        tabLayout.setTabTextColors(getResources().getColor(R.color.gray_33), getResources().getColor(R.color.blue_157efb));
        viewPager.setPageTransformer(true, new DefaultTransformer());
        initFragments();
        PagerFragmentAdapter mViewPagerAdapter =
                new PagerFragmentAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(mViewPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Keeping as many offscreen pages as there are titles leaves every tab's fragment alive.
        viewPager.setOffscreenPageLimit(titles.size());
        viewPager.setCurrentItem(tabIndex);
    }

    private void openCouponCenter(View view) {
        BrowseActivity.startBrowse(this, getString(R.string.coupons), "https://m.store.example/coupon", true);
    }

    /*****------------------------------load & retry--------------------------------*****/

    private void loadData() {
        if (isNetworkAvailable()) {
            if (!loaded) {
                setupViewPager();
                loaded = true;
            }
        } else {
            getLoadLayout().setLayoutState(3);
        }
    }
}
