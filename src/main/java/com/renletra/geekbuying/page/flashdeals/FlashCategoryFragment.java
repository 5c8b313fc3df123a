/*
 * Builds a tabbed pager of flash-deal categories, with one FlashCategoryChildFragment per category
 * plus a leading "all" tab. Setup requests the first page of discount results, and the categories
 * in that response become the tabs when it holds any products; a failure sets state 3 with a retry
 * that repeats the request. A filter passed to applyFilter goes straight to the visible tab, and
 * fetchedPages records which positions have received it, so another tab gets it the first time it
 * is selected afterwards. The page-change callback forwards nothing until applyFilter has been
 * called once.
 */
package com.renletra.geekbuying.page.flashdeals;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.app.GKApplication;
import com.renletra.geekbuying.base.fragment.BaseFragment;
import com.renletra.geekbuying.base.viewmodel.ViewModelErrorCallback;
import com.renletra.geekbuying.entities.common.CategoryEntity;
import com.renletra.geekbuying.net.SearchDiscount;
import com.renletra.geekbuying.page.flashdeals.vm.FlashCategoryVM;
import com.renletra.geekbuying.util.EmptyUtils;
import com.renletra.geekbuying.widget.baseloadlayout.LoadLayout;
import com.renletra.geekbuying.widget.baseloadlayout.LoadLayoutCallback;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.HashMap;
import java.util.Map;

public class FlashCategoryFragment extends BaseFragment {

    private SearchDiscount.Response response;
    private FlashCategoryVM viewModel;
    private LoadLayout loadLayout;
    private ViewPager2 viewPager;
    private TabLayout tabLayout;

    /**
     * One slot per tab, created in setupTabs; until then the empty check on it tells applyFilter
     * and the page callback that the tabs are not built yet.
     */
    private Fragment[] fragments;
    private Map<String, String> filterParams = new HashMap<String, String>();
    /**
     * Maps a tab position to whether the current filter has been sent there; a missing key counts
     * as not sent.
     */
    private Map<Integer, Boolean> fetchedPages;
    /**
     * Set by the first applyFilter; until then selecting a tab forwards nothing.
     */
    private boolean tabsReady;

    /**
     * Reuses the cached page for this index, or else creates one for the category at the same
     * index, so tab 0 gets the inserted "all" entry's id.
     */
    private Fragment createTabFragment(Integer index) {
        if (fragments[index] != null) {
            return fragments[index];
        }
        FlashCategoryChildFragment fragment =
                FlashCategoryChildFragment.newInstance(response.categories.get(index).getId(), index);
        fragments[index] = fragment;
        return fragments[index];
    }

    /**
     * Returns the cached page, falling back to the instance the pager restored from saved state.
     */
    private Fragment tabFragment(int index) {
        if (fragments[index] == null) {
            fragments[index] = getChildFragmentManager().findFragmentByTag("f" + viewPager.getAdapter().getItemId(index));
        }
        return fragments[index];
    }

    private void setupLoadRetry() {
        if (loadLayout.getmCallback() == null) {
            loadLayout.setCallback(new LoadLayoutCallback() {
                @Override
                public void onRetry() {
                    requestCategories();
                }
            });
        }
    }

    private void setupTabs() {
        CategoryEntity categoryEntity = new CategoryEntity();
        categoryEntity.setName(getResources().getString(R.string.all));
        // A locally built "all" entry, with only its name set, is inserted at index 0 unless a
        // cached response that already holds it (the only entry without an id) is delivered again.
        // This shifts every real category one tab to the right, and tab i reads categories.get(i).
        if (response.categories.isEmpty() || response.categories.get(0).getId() != null) {
            response.categories.add(0, categoryEntity);
        }
        // Lets the pager keep every tab's page rather than only the neighbours of the current one.
        viewPager.setOffscreenPageLimit(response.categories.size());
        fragments = new Fragment[response.categories.size()];
        // The adapter asks createTabFragment for each position, which fills the cache;
        // getItemCount reads the list after the insertion above.
        viewPager.setAdapter(new FragmentStateAdapter(this) {

            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return createTabFragment(position);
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
                if (EmptyUtils.isEmpty(fragments)) {
                    return;
                }

                if (!tabsReady) {
                    return;
                }

                if (EmptyUtils.isEmpty(fetchedPages.get(position))) {
                    // First visit since the last filter, so it is recorded as not yet sent.
                    fetchedPages.put(position, false);
                }

                // Example: a filter applied on tab 0 leaves {0=true}; selecting tab 2 sends the
                // filter there and adds 2=true; going back to tab 0 sends nothing.
                if (fetchedPages.get(position)) {
                    return;
                }

                ((FlashCategoryChildFragment) tabFragment(viewPager.getCurrentItem())).applyFilter(filterParams);
                fetchedPages.put(position, true);
            }
        });

        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // Titles come from the same list the pages use, so the inserted "all" entry titles
                // tab 0.
                tab.setText(response.categories.get(position).getName());
            }
        }).attach();
    }

    private void loadCategories() {
        ViewModelProvider factory = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(GKApplication.getInstance()));
        viewModel = factory.get(FlashCategoryVM.class);

        // Observed with the fragment as owner, not the view lifecycle; each delivery that has
        // products runs setupTabs again.
        viewModel.getDefaultResults().observe(this, new Observer<SearchDiscount.Response>() {
            @Override
            public void onChanged(SearchDiscount.Response response) {
                FlashCategoryFragment.this.response = response;
                // A null or empty products list shows state 4 and builds no tabs, even when
                // categories are present.
                if (FlashCategoryFragment.this.response.products == null) {
                    loadLayout.setLayoutState(4);
                    return;
                }

                if (FlashCategoryFragment.this.response.products.size() > 0) {
                    loadLayout.setLayoutState(2);
                    setupTabs();
                } else {
                    loadLayout.setLayoutState(4);
                }
            }
        });

        viewModel.setCallback(new ViewModelErrorCallback() {
            @Override
            public void onError(int type) {
                dismissLoading();
                // Every error type shows state 3 here, and the retry repeats requestCategories.
                loadLayout.setLayoutState(3);
                setupLoadRetry();
            }
        });

        requestCategories();
    }

    private void requestCategories() {
        Map<String, String> params = new HashMap<String, String>();
        // A fixed first page of 10; only the categories and whether any products came back are
        // used here.
        params.put("Size", "10");
        params.put("Page", "0");
        viewModel.loadDefaults(params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_category_fragment;
    }

    @Override
    protected boolean isLazyEnabled() {
        loadLayout = (LoadLayout) findView(R.id.load);
        viewPager = (ViewPager2) findView(R.id.view_pager);
        tabLayout = (TabLayout) findView(R.id.tabs);
        // Created before loadCategories, because the tabs built from its result use this map in
        // the page callback.
        fetchedPages = new HashMap<Integer, Boolean>();
        loadCategories();
        return false;
    }

    @Override
    protected String createTag() {
        return null;
    }

    @Override
    protected View createFallbackView() {
        return null;
    }

    @Override
    public void onLazyLoad() {
    }

    public void applyFilter(Map<String, String> params) {
        // The filter is kept for tabs selected later. Before the tabs exist it is only stored, and
        // nothing is requested: each tab takes it when it is first selected.
        filterParams = params;
        // Set even when the tabs are not built yet, so the page callback forwards the stored
        // filter once they are.
        tabsReady = true;
        if (EmptyUtils.isEmpty(fragments)) {
            return;
        }
        // Every other tab must get the new filter again on its next selection, so earlier marks
        // are dropped.
        fetchedPages.clear();
        ((FlashCategoryChildFragment) tabFragment(viewPager.getCurrentItem())).applyFilter(params);
        // Marked as sent so the page callback does not send the filter a second time when this tab
        // is reselected.
        fetchedPages.put(viewPager.getCurrentItem(), true);
    }
}
