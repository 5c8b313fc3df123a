/*
 * Shows one product listing as tabbed pages. It first requests page 0 of the chosen list. Once
 * products come back, it puts an "All" tab before the returned categories and gives each tab a
 * CategoryFragment. A FilterFragment in the side drawer gets the filterParams map. Closing the
 * drawer pushes that map to the visible page, and later tab switches push it to each page not yet
 * refreshed since that close. The launch extras set the search type and the title.
 */
package com.renletra.geekbuying.page.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.app.GKApplication;
import com.renletra.geekbuying.base.NavigationBaseActivity;
import com.renletra.geekbuying.base.viewmodel.ViewModelErrorCallback;
import com.renletra.geekbuying.entities.common.CategoryEntity;
import com.renletra.geekbuying.net.SearchIndex;
import com.renletra.geekbuying.util.EmptyUtils;
import com.renletra.geekbuying.widget.baseloadlayout.LoadLayoutCallback;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.HashMap;
import java.util.Map;

public class CategoryActivity extends NavigationBaseActivity implements View.OnClickListener {

    /**
     * Handed to FilterFragment through setParams and passed as-is to each page's applyFilter, so
     * pages read whatever values the map holds when the drawer closes.
     */
    private final Map<String, String> filterParams = new HashMap<>();

    private String title;
    /**
     * 0 selects the "TopSeller" search; any other value selects "NewArrival".
     */
    private int searchType;

    private CategoryVM viewModel;

    /**
     * Latest search result. Its categories list, including the prepended "All" entry, backs the
     * tabs, the pager item count and each page's category id.
     */
    private SearchIndex.Response response;
    private FrameLayout drawerContent;
    private FilterFragment filterFragment;
    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    /**
     * Per-position cache of page fragments, sized to the category count in initViewPager and set
     * to null in onDestroy. A null or empty array makes the drawer and page-change callbacks
     * return early.
     */
    private Fragment[] fragments;
    // Pages that already received the current filter
    private Map<Integer, Boolean> loadedPages;


    /**
     * Becomes true on the first drawer close. Until then tab switches apply no filter, because
     * each page sends its own first request on its first resume.
     */
    private boolean needsRefresh;

    /**
     * Requests page 0 with ten items of the chosen list. The reply reaches the searchResult
     * observer set up in observeViewModel, and the retry handler calls this again.
     */
    private void loadSearchIndex() {
        Map<String, String> params = new HashMap<>();
        params.put("SearchType", searchType == 0 ? "TopSeller" : "NewArrival");
        params.put("Size", "10");
        params.put("Page", "0");
        viewModel.loadSearch(params);
    }


    /**
     * Puts the search type and title under the keys initData reads; for example, type 0 opens the
     * top-seller list.
     */
    public static void launch(Context context, String name, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("SearchType", type);
        bundle.putString("name", name);

        Intent intent = new Intent(context, CategoryActivity.class);
        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    /**
     * Builds each page only once. Position 0 holds the "All" entry, whose id is unset, so that
     * page is created with no category id.
     */
    private Fragment getOrCreateFragment(Integer position) {
        if (fragments[position] != null) {
            return fragments[position];
        }

        CategoryFragment fragment = CategoryFragment.newInstance(searchType == 0 ? "TopSeller" : "NewArrival", response.categories.get(position).getId(), position);

        fragments[position] = fragment;

        return fragments[position];
    }

    /**
     * Returns the cached page, falling back to the instance the pager restored from saved state.
     */
    private Fragment getPageFragment(int position) {
        // FragmentStateAdapter tags each fragment it adds with "f" plus its item id. This lookup
        // therefore finds a page that the pager restored itself, which createFragment never put in
        // the cache.
        if (fragments[position] == null) {
            fragments[position] = getSupportFragmentManager().findFragmentByTag("f" + viewPager.getAdapter().getItemId(position));
        }
        return fragments[position];
    }

    private void initLoadRetry() {
        // Installs the retry handler only once, so repeated errors do not replace it.
        if (getLoadLayout().getmCallback() == null) {
            getLoadLayout().setCallback(new LoadLayoutCallback() {
                @Override
                public void onRetry() {
                    loadSearchIndex();
                }
            });
        }
    }

    /**
     * The drawer holds the filter panel. The panel shares filterParams, which onDrawerClosed later
     * sends to the current page.
     */
    private void initFilterFragment() {
        drawerContent = findViewById(R.id.drawer_content);
        drawerContent.setVisibility(View.VISIBLE);
        filterFragment = new FilterFragment();

        FragmentManager fm = getSupportFragmentManager();
        filterFragment.setParams(filterParams);
        fm.beginTransaction().replace(R.id.drawer_content, filterFragment).commit();
    }

    /**
     * Inserts the "All" entry into the shared list once, also when a cached response that already
     * holds it (the only entry without an id) is delivered again.
     */
    private void initViewPager() {
        // Prepend an "All" tab before the returned categories
        CategoryEntity cEntity = new CategoryEntity();
        cEntity.setName(getResources().getString(R.string.all));
        // Example: a reply with categories [A, B] becomes [All, A, B] and gives three tabs. A
        // second delivery of that same list already starts with the id-less entry, so it stays at
        // three.
        if (response.categories.isEmpty() || response.categories.get(0).getId() != null) {
            response.categories.add(0, cEntity);
        }

        // Keeps every page alive off screen, so pages are not torn down and rebuilt while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(response.categories.size());
        fragments = new Fragment[response.categories.size()];
        viewPager.setAdapter(new FragmentStateAdapter(this) {

            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return getOrCreateFragment(position);
            }

            @Override
            public int getItemCount() {
                return response.categories.size();
            }
        });
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Skips when no pages exist yet or after onDestroy dropped the cache.
                if (EmptyUtils.isEmpty(fragments)) return;
                if (!needsRefresh) return;
                // A page with no entry yet is recorded as not loaded, so the Boolean read below is
                // never null.
                if (EmptyUtils.isEmpty(loadedPages.get(position))) {
                    loadedPages.put(position, false);
                }

                // A page already given the current filter since the last drawer close is skipped;
                // any other page gets the filter once and is then marked.
                if (loadedPages.get(position)) return;

                ((CategoryFragment) getPageFragment(viewPager.getCurrentItem())).applyFilter(filterParams);

                loadedPages.put(position, true);
            }
        });
        // Tab titles come from the same categories list, so tab i matches page i, including the
        // "All" tab at 0.
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(response.categories.get(position).getName());
            }
        }).attach();
    }

    private void observeViewModel() {
        // Scoped to this activity, so it is a different CategoryVM instance from the one each page
        // creates for itself.
        viewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(GKApplication.getInstance())).get(CategoryVM.class);

        // A null result sets state 3, as the error callback does. A null or empty product list
        // sets state 4. Only a non-empty list sets state 2, shows the filter button and builds the
        // pager.
        viewModel.getSearchResult().observe(this, searchIndexResponse -> {
            this.response = searchIndexResponse;
            if (response == null) {
                getLoadLayout().setLayoutState(3);
                rightText.setVisibility(View.GONE);
                return;
            }

            if (response.products == null) {
                getLoadLayout().setLayoutState(4);
                rightText.setVisibility(View.GONE);
                return;
            }

            if (response.products.size() > 0) {
                getLoadLayout().setLayoutState(2);
                rightText.setVisibility(View.VISIBLE);
                initViewPager();
            } else {
                rightText.setVisibility(View.GONE);
                getLoadLayout().setLayoutState(4);
            }
        });

        // Ignores the error code: hides loading, sets state 3 and arms the retry handler that
        // reloads the index.
        viewModel.setCallback(new ViewModelErrorCallback() {
            @Override
            public void onError(int errorCode) {
                hideLoading();
                getLoadLayout().setLayoutState(3);
                initLoadRetry();
            }
        });

        // Sent only after the observer and the error callback are set, so neither a reply nor a
        // failure arrives unhandled.
        loadSearchIndex();
    }

    @Override
    protected void initListeners() {
        // Used only as a drawer listener for its open and close callbacks; the same string
        // resource serves both descriptions.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.days, R.string.days) {
            @Override
            public void onDrawerClosed(View v) {
                super.onDrawerClosed(v);
                if (EmptyUtils.isEmpty(fragments)) return;
                // Clearing marks every page as stale. The visible page is refreshed now and
                // marked, and the others are refreshed when next selected.
                loadedPages.clear();
                needsRefresh = true;
                ((CategoryFragment) getPageFragment(viewPager.getCurrentItem())).applyFilter(filterParams);
                loadedPages.put(viewPager.getCurrentItem(), true);
            }

            @Override
            public void onDrawerOpened(View v) {
                super.onDrawerOpened(v);

            }
        };


        drawerLayout.addDrawerListener(toggle);


    }

    @Override
    protected void initViews() {
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tabs);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Without an intent or extras, the screen sets up no filter panel, view model or request.
        if (intent == null) return;
        Bundle bundle = intent.getExtras();
        if (bundle == null) return;

        searchType = bundle.getInt("SearchType");
        title = bundle.getString("name");
        setTitle(title);

        setRightText(getResources().getString(R.string.filter));
        rightText.setOnClickListener(this);
        // Created before observeViewModel, because the page callback registered in initViewPager
        // reads and writes it.
        loadedPages = new HashMap<>();

        initFilterFragment();
        observeViewModel();
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.common_category);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_base_right) {
            // Opens the filter drawer; the button is visible only while the last result held
            // products.
            drawerLayout.openDrawer(drawerContent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // With the cache dropped, any drawer or page callback that fires during teardown returns
        // early.
        fragments = null;
    }
}
