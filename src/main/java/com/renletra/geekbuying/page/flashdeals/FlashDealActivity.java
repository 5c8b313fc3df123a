/*
 * Hosts two tabs, flash deals and category deals, and a filter drawer used by the category tab.
 * Each tab's fragment is added the first time it is shown, tagged with its class name, and hidden
 * when another tab is selected; initData looks fragments up by that tag so it reuses them rather
 * than creating duplicates. The tab listener changes the tab's icon and colour, the shown
 * fragment, the title and whether the Filter text is visible. The filterParams map goes to the
 * FilterFragment in the drawer and is passed to the category fragment each time the drawer closes.
 */
package com.renletra.geekbuying.page.flashdeals;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.NavigationBaseActivity;
import com.renletra.geekbuying.page.category.FilterFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlashDealActivity extends NavigationBaseActivity implements View.OnClickListener {

    private TabLayout tabLayout;
    /**
     * Icon, icon and title arrays are indexed by tab position, so they must stay the same length
     * as the fragments list.
     */
    private int[] selectedIcons = {R.mipmap.icon_flash_deals_true, R.mipmap.icon_category_deals_true};
    private int[] unselectedIcons = {R.mipmap.icon_flash_deals_false, R.mipmap.icon_category_deals_false};
    private int[] tabTitles = {R.string.flash_deals, R.string.category_deals};
    private List<Fragment> fragments;
    private FlashCategoryFragment categoryFragment;
    private int selectedTab;
    /**
     * This same map object is given to FilterFragment.setParams and later to applyFilter.
     */
    private Map<String, String> filterParams = new HashMap<>();
    private FilterFragment filterFragment;
    private FrameLayout drawerContent;

    @Override
    protected void initListeners() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabState(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabState(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.days, R.string.days) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Applies the filter on every close of the drawer, whether or not anything in it
                // changed.
                categoryFragment.applyFilter(filterParams);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        drawerLayout.addDrawerListener(actionBarDrawerToggle);
    }

    @Override
    protected void initViews() {
        setTitleForTab(0);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabDividerLine.setVisibility(View.GONE);
        setRightText(getResources().getString(R.string.filter));
        // The Filter text starts hidden because tab 0 is selected first; updateTabState shows it
        // only for the category tab.
        rightText.setVisibility(View.GONE);
        rightText.setOnClickListener(this);
        setupFilterDrawer();
    }

    @Override
    public void initData() {
        getLoadLayout().setLayoutState(2);
        fragments = new ArrayList<>();
        // A tag lookup finds fragments that the fragment manager kept after recreation, so a
        // second copy is not added under the same tag.
        Fragment flashFragment = getSupportFragmentManager().findFragmentByTag(FlashFragment.class.getName());
        fragments.add(flashFragment != null ? flashFragment : new FlashFragment());
        categoryFragment = (FlashCategoryFragment) getSupportFragmentManager().findFragmentByTag(FlashCategoryFragment.class.getName());
        if (categoryFragment == null) {
            categoryFragment = new FlashCategoryFragment();
        }
        fragments.add(categoryFragment);
        for (int i = 0; i < fragments.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            View tabView = createTabView(i);
            tab.setCustomView(tabView);
            tabLayout.addTab(tab);
        }
        // 默认显示第一个 Fragment: adding the first tab selects it, and the tab listener (set in
        // initListeners, before this) shows it
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_flash_deal);

    }

    private void setupFilterDrawer() {
        drawerContent = findViewById(R.id.drawer_content);
        drawerContent.setVisibility(View.VISIBLE);
        filterFragment = FilterFragment.newInstance();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        filterFragment.setParams(filterParams);
        supportFragmentManager.beginTransaction()
                .replace(R.id.drawer_content, filterFragment)
                .commit();
    }

    public View createTabView(int position) {
        View tabView = LayoutInflater.from(this).inflate(R.layout.layout_tab_home_view, null);
        TextView textView = tabView.findViewById(R.id.tv_tab_text);
        ImageView imageView = tabView.findViewById(R.id.iv_tab_icon);
        textView.setText(tabTitles[position]);
        imageView.setImageResource(unselectedIcons[position]);
        // Tab 0 is drawn selected up front.
        if (position == 0) {
            textView.setTextColor(ContextCompat.getColor(this, R.color.gray_33));
            imageView.setImageResource(selectedIcons[0]);
        }
        return tabView;
    }


    private void hideFragments(FragmentTransaction ft) {
        for (Fragment fragment : fragments) {
            // Only added fragments can be hidden in a transaction; the category fragment is not
            // added until its tab is first selected.
            if (fragment.isAdded()) {
                ft.hide(fragment);
            }
        }
    }

    // 更新 Tab 状态
    private void updateTabState(TabLayout.Tab tab, boolean isSelected) {
        View tabView = tab.getCustomView();
        TextView textView = tabView.findViewById(R.id.tv_tab_text);
        ImageView imageView = tabView.findViewById(R.id.iv_tab_icon);
        if (isSelected) {
            textView.setTextColor(ContextCompat.getColor(this, R.color.gray_33));
            selectedTab = tab.getPosition();
            imageView.setImageResource(selectedIcons[selectedTab]);
            // 更新标题栏和内容区域
            showFragment(selectedTab);
            setTitleForTab(selectedTab);
            // Only the category tab (position 1) uses the filter drawer.
            rightText.setVisibility(selectedTab == 0 ? View.GONE : View.VISIBLE);
        } else {
            imageView.setImageResource(unselectedIcons[tab.getPosition()]);
            textView.setTextColor(ContextCompat.getColor(this, R.color.gray_b5b5b5));
        }
    }

    // 根据 Tab 设置标题栏标题
    private void setTitleForTab(int position) {
        setTitle(getResString(position == 0 ? R.string.flash_deals : R.string.category_deals));
    }

    // 显示相应的 Fragment
    private void showFragment(int position) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        if (fragments.get(position).isAdded()) {

            transaction.show(fragments.get(position));
        } else {
            // Adds the fragment under its class name, which is the tag initData searches for.
            transaction.add(R.id.fl_container, fragments.get(position), fragments.get(position).getClass().getName());
        }
        selectedTab = position;
        // Allows the commit even after the state has been saved, so a tab change at that moment
        // does not throw.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the view with id tv_base_right opens the drawer; other clicks do nothing.
            case R.id.tv_base_right:
                drawerLayout.openDrawer(drawerContent);
                break;
        }
    }
}
