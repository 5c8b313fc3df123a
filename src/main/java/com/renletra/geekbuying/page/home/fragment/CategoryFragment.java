/*
 * Shows a two-pane category browser: a list of top-level categories on the left and a grid of
 * their subcategories on the right. On setup, categories cached as JSON in preferences are shown
 * first, and then the presenter loads fresh data that replaces them when it is not empty.
 * Selecting a left item flattens its children and grandchildren into subCategories. The right
 * adapter and the click handler both index that list, so it is replaced together with the
 * adapter's data. A failed load shows the retry view only when nothing is displayed yet.
 */
package com.renletra.geekbuying.page.home.fragment;

import lib.base.common.util.CollectionUtils;
import lib.data.util.prefs.PrefsUtil;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.app.GKApplication;
import com.renletra.geekbuying.base.fragment.BaseFragment;
import com.renletra.geekbuying.entities.common.CategoryEntity;
import com.renletra.geekbuying.page.goods.GoodsListActivity;
import com.renletra.geekbuying.page.goods.adapter.CategoryLeftAdapter;
import com.renletra.geekbuying.page.goods.adapter.CategoryRightAdapter;
import com.renletra.geekbuying.page.search.SearchActivity;
import com.renletra.geekbuying.presenter.CategoryPresenter;
import com.renletra.geekbuying.presenter.view.CategoryView;
import com.renletra.geekbuying.util.EmailUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends BaseFragment implements CategoryLeftAdapter.CategorySelectListener, CategoryRightAdapter.CategoryClickListener, CategoryView {

    private static final String TAG5 = CategoryFragment.class.getSimpleName();

    private RecyclerView leftRecyclerView, rightRecyclerView;
    private CategoryLeftAdapter leftAdapter;
    private CategoryRightAdapter rightAdapter;
    private LinearLayout contentLayout;
    private RelativeLayout failedView;

    private List<CategoryEntity> categories;
    private List<CategoryEntity> subCategories;

    private String selectedId;

    private LinearLayoutManager leftLayoutManager;
    private GridLayoutManager rightLayoutManager;

    private Context context5;

    private CategoryPresenter presenter;

    /**
     * Parses the cached JSON into the categories field and selects the first entry. This replaces
     * the list that initAdapters gave the left adapter, which is why setData is called again. If
     * nothing usable is cached, onCategorySelected returns early on the empty list.
     */
    private void loadCache() {
        String json = PrefsUtil.getString(GKApplication.getInstance(), "app_cach", "category_cache", "");
        categories = new Gson().fromJson(json, new TypeToken<List<CategoryEntity>>() {
        }.getType());
        leftAdapter.setData(categories);
        onCategorySelected(0);
    }

    @Override
    protected boolean isLazyEnabled() {
        initViews();
        initAdapters();
        return true;
    }

    private void initViews() {
        contentLayout = findView(R.id.ll_data);
        leftRecyclerView = findView(R.id.rv_recycler_left);
        rightRecyclerView = findView(R.id.rv_recycler_right);
        leftLayoutManager = new LinearLayoutManager(context5);
        leftRecyclerView.setLayoutManager(leftLayoutManager);
        // The grid has 6 spans: level-1 items fill a whole row, level-3 items take half (two per
        // row), and any other level takes 2 (three per row).
        rightLayoutManager = new GridLayoutManager(context5, 6);
        rightLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (rightAdapter.getItem(position).getLevel() == 1) {
                    return 6;
                } else if (rightAdapter.getItem(position).getLevel() == 3) {
                    return 3;
                } else {
                    return 2;
                }
            }
        });
        rightRecyclerView.setLayoutManager(rightLayoutManager);
        leftRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rightRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        findView(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context5, SearchActivity.class));
            }
        });

        failedView = this.findView(R.id.failed_view);
        // Tapping the failure view retries the network load with loading shown; onCategoriesLoaded
        // or onLoadFailed later dismisses it.
        failedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                presenter.loadCategories();
            }
        });
    }

    /**
     * Scrolls the left list so the selected category moves toward the middle. A target above the
     * visible range is scrolled to by position. A visible target is measured against the middle
     * row, for example first 4 and last 12 give a middle of 8. The top of the attached child found
     * from that distance is then used as the scroll amount, negated when the target is at or above
     * the middle.
     */
    private void scrollLeftToPosition(int position) {
        int last = leftLayoutManager.findLastVisibleItemPosition();
        int first = leftLayoutManager.findFirstVisibleItemPosition();

        // Target above the visible range has no attached child, so it is scrolled to by position.
        if (position < first) {
            leftRecyclerView.smoothScrollToPosition(position);
        } else if (position <= last) {
            int distance = (last - first) / 2;
            int middle = first + distance;
            if (position <= middle) {
                View child = leftRecyclerView.getChildAt(middle - position);
                int top = child.getTop();
                leftRecyclerView.smoothScrollBy(0, -top);
            } else {
                View child = leftRecyclerView.getChildAt(position - middle);
                int top = child.getTop();
                leftRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            leftRecyclerView.scrollToPosition(position / 2);
        }
    }

    @Override
    public void onCategoryClick(int position) {
        CategoryEntity entity = subCategories.get(position);
        if (entity == null) {
            return;
        }
        if (entity.isWarehouse()) {
            GoodsListActivity.startWarehouse(context5, entity.getId(), entity.getName());
        } else {
            GoodsListActivity.startCategory(context5, EmailUtils.parseInt(entity.getId()), entity.getName());
        }
    }

    @Override
    public void onLoadState() {
    }

    @Override
    public void onLoadFailed(int code, String message) {
        dismissLoading();
        // If categories are already shown, for example from the cache, the failure keeps them
        // visible and only dismisses loading; the retry view appears only when the list is empty.
        if (CollectionUtils.isEmpty(categories)) {
            failedView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public String getLogTag() {
        return TAG5;
    }

    /**
     * Adapters are created over empty lists first, so the cache can fill them before the
     * presenter's network load starts.
     */
    public void initAdapters() {
        categories = new ArrayList<>();
        subCategories = new ArrayList<>();
        leftAdapter = new CategoryLeftAdapter(context5, categories);
        rightAdapter = new CategoryRightAdapter(context5, subCategories);
        leftRecyclerView.setAdapter(leftAdapter);
        rightRecyclerView.setAdapter(rightAdapter);
        leftAdapter.setListener(this);
        rightAdapter.setListener(this);
        loadCache();
        presenter = new CategoryPresenter(this);
        presenter.loadCategories();
    }

    @Override
    public void onCategorySelected(int position) {
        // Nothing happens while no categories are loaded, which covers an empty cache.
        if (CollectionUtils.isEmpty(categories)) {
            return;
        }

        CategoryEntity parent = categories.get(position);
        if (parent == null) {
            return;
        }

        selectedId = parent.getId();

        // The id "Warehouse", compared ignoring case, switches the right pane to grey and its
        // children to half-width cells; any other id gives white and full-row headers.
        rightRecyclerView.setBackgroundColor(getResources().getColor(selectedId.equalsIgnoreCase("Warehouse") ? R.color.gray_f2f2f2 : R.color.white));

        List<CategoryEntity> newChildren = new ArrayList<>();

        scrollLeftToPosition(position);
        // The left list is scrolled before the children are checked, so a category with no
        // children still scrolls and then clears the right pane.
        List<CategoryEntity> c = parent.getItems();
        if (CollectionUtils.isEmpty(c)) {
            // With no children the right list is cleared.
            subCategories = newChildren;
            rightAdapter.setCategories(newChildren);
            return;
        }

        // Flattens two levels: each non-null child is given its level and added, followed by its
        // own items unchanged. For example, children A (items a1, a2) and B (none) give [A, a1,
        // a2, B]. setLevel changes the child entities themselves.
        for (int i = 0, s = c.size(); i < s; i++) {
            CategoryEntity child = c.get(i);
            if (child == null) {
                continue;
            }
            if (selectedId.equalsIgnoreCase("Warehouse")) {
                child.setLevel(3);
            } else {
                child.setLevel(1);
            }
            newChildren.add(child);
            if (!CollectionUtils.isEmpty(child.getItems())) {
                newChildren.addAll(child.getItems());
            }
        }

        // subCategories and the adapter get the same new list, so onCategoryClick positions match
        // what is shown.
        subCategories = newChildren;
        rightAdapter.setCategories(newChildren);
    }

    @Override
    public void onCategoriesLoaded(List<CategoryEntity> categories) {
        dismissLoading();
        // An empty or null result is ignored, so any cached categories stay on screen.
        if (!CollectionUtils.isEmpty(categories)) {
            contentLayout.setVisibility(View.VISIBLE);
            failedView.setVisibility(View.GONE);
            this.categories = categories;
            leftAdapter.setData(categories);
            onCategorySelected(0);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        context5 = context;
    }

    @Override
    protected View createFallbackView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_category_layout;
    }

    @Override
    protected String createTag() {
        return null;
    }
}
