/*
 * Shows one category page as a two-column product grid that pages through search results ten at a
 * time, with pull to refresh and load more. Its own CategoryVM delivers plain searches on
 * searchResult and filtered ones on filterResult. Both observers append to the adapter, and they
 * clear it first when the reply is for the first page. The first request goes out on the first
 * onResume, and the activity calls applyFilter to reload from page 0 with filter values. Refresh,
 * load more, filtering and the error handler all share pageIndex, and the error handler rolls it
 * back after a failed load more.
 */
package com.renletra.geekbuying.page.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.app.GKApplication;
import com.renletra.geekbuying.base.fragment.BaseFragment;
import com.renletra.geekbuying.base.viewmodel.ViewModelErrorCallback;
import com.renletra.geekbuying.entities.common.GoodsEntity2;
import com.renletra.geekbuying.net.SearchIndex;
import com.renletra.geekbuying.page.category.adapter.CategoryAdapter;
import com.renletra.geekbuying.page.goods.GoodsDetailsActivity;
import com.renletra.geekbuying.util.EmptyUtils;
import com.renletra.geekbuying.util.NetworkUtils;
import com.renletra.geekbuying.widget.baseloadlayout.LoadLayout;
import com.renletra.geekbuying.widget.baseloadlayout.LoadLayoutCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CategoryFragment extends BaseFragment implements OnItemChildClickListener, OnRefreshLoadMoreListener {
    /**
     * Sent as Size. A reply with fewer items than this turns off further load more.
     */
    private int pageSize = 10;
    private int pageIndex = 0;
    /**
     * The index that refresh and filtering reset to. Comparing pageIndex with it tells a
     * first-page reply from a load-more reply.
     */
    private int firstPageIndex = 0;

    private String categoryId;
    private String searchType;

    /**
     * True until requestData first runs. onResume uses it to send the first request once, and
     * applyFilter uses it to skip the loading dialog on a page that has not loaded yet.
     */
    private boolean firstLoadPending = true;

    /**
     * Reused request map. fillSearchParams overwrites only the four base keys, so filter keys
     * added by applyFilter stay in it for later refreshes and load mores until the next
     * applyFilter clears it.
     */
    private Map<String, String> searchParams;

    private RecyclerView recyclerView;

    private LoadLayout loadLayout;

    private CategoryAdapter adapter;

    private SmartRefreshLayout refreshLayout;

    private SearchIndex.Response response;

    /**
     * The item whose wish state was last toggled; the wishlist error branch reverts it.
     */
    private GoodsEntity2 selectedGoods;

    private CategoryVM viewModel;

    /**
     * Example: the top-seller list on its second page gives SearchType=TopSeller, Size=10, Page=1,
     * plus CId set to this page's category id.
     */
    private void fillSearchParams()  {
        searchParams.put("SearchType", searchType);
        searchParams.put("Size", String.valueOf(pageSize));
        searchParams.put("Page", String.valueOf(pageIndex));
        searchParams.put("CId", categoryId);
    }

    public static CategoryFragment newInstance(String searchType, String categoryId, int position) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("SearchType", searchType);
        bundle.putString("CId", categoryId);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initLoadRetry() {
        // Installs the retry handler once. Retrying repeats requestData with the current page
        // index.
        if (loadLayout.getmCallback() == null) {
            loadLayout.setCallback(new LoadLayoutCallback() {
                @Override
                public void onRetry() {
                    requestData();
                }
            });
        }
    }

    private void initListeners() {
            adapter.setOnItemChildClickListener(this);
            refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    private void observeViewModel() {
        // Scoped to this fragment, so each page has its own results and its own error callback.
        viewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(GKApplication.getInstance())).get(CategoryVM.class);

        viewModel.getSearchResult().observe(this, response -> {
            this.response = response;
            dismissLoading();
            // Ends whichever gesture started the request: refresh for the first page, load more
            // for any later one.
            if (pageIndex == firstPageIndex)
                this.refreshLayout.finishRefresh();
            else
                this.refreshLayout.finishLoadMore();
            // Example: page 0 returning no products shows state 4, while page 2 returning 7 of 10
            // appends them and turns off further load more.
            if (pageIndex == firstPageIndex && EmptyUtils.isEmpty(this.response.products)) {
                loadLayout.setLayoutState(4);
            } else {
                loadLayout.setLayoutState(2);
                if (this.response.products.size() < pageSize) this.refreshLayout.finishLoadMoreWithNoMoreData();
                // A first-page reply replaces the list instead of adding to it.
                if (pageIndex == firstPageIndex) adapter.getData().clear();
                adapter.addData(this.response.products);
                adapter.notifyDataSetChanged();
            }
        });

        // Handled like a plain search reply, except that no refresh or load-more gesture is ended
        // here.
        viewModel.getFilterResult().observe(this, filterData -> {
            this.response = filterData;
            dismissLoading();
            if (EmptyUtils.isEmpty(this.response.products)) {
                loadLayout.setLayoutState(4);
            } else {
                loadLayout.setLayoutState(2);
                if (this.response.products.size() < pageSize) this.refreshLayout.finishLoadMoreWithNoMoreData();
                if (pageIndex == firstPageIndex) adapter.getData().clear();
                adapter.addData(this.response.products);
                adapter.notifyDataSetChanged();
            }
        });

        // Code 1 comes from the two search calls and code 2 from adding to the wishlist; failed
        // removals are never reported.
        viewModel.setCallback(new ViewModelErrorCallback() {
            @Override
            public void onError(int errorCode) {
                dismissLoading();
                initLoadRetry();
                if (errorCode == 1) {
                    if (pageIndex == firstPageIndex)
                        refreshLayout.finishRefresh();
                    else {
                        refreshLayout.finishLoadMore();
                        // Undoes the increment from onLoadMore, so the next load more asks for the
                        // same page again.
                        pageIndex--;
                    }
                    // The error state appears only when nothing is listed, so a failed refresh
                    // keeps the old products visible.
                    if (EmptyUtils.isEmpty(adapter.getData())) {
                        loadLayout.setLayoutState(3);
                    }
                } else {
                    // Wishlist request failed: revert the item state
                    selectedGoods.setWish(false);
                    // Only a failed add reports code 2, so setting the flag back to false undoes
                    // it. The KEY_WISH payload asks for a partial rebind, and +1 skips the header
                    // view that sits at adapter position 0.
                    Bundle payloads = new Bundle();
                    payloads.putString("KEY_WISH", "");
                    adapter.notifyItemChanged(adapter.getData().indexOf(selectedGoods) + 1, payloads);
                }
            }
        });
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
    protected int getLayoutId() {
        return R.layout.fragment_category;
    }

    /**
     * Serves as this page's view setup: it finds the views, sets state 1, builds the grid with one
     * header and one footer, and reads the arguments. It returns false on every path.
     */
    @Override
    protected boolean isLazyEnabled() {
        loadLayout = (LoadLayout) findView(R.id.load);
        loadLayout.setLayoutState(1);
        recyclerView = (RecyclerView) findView(R.id.recycleView);
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new CategoryAdapter();
        recyclerView.setAdapter(adapter);
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_header_common, null);
        // The header takes adapter position 0, so data index i sits at adapter position i + 1 in
        // every item update.
        adapter.addHeaderView(headerView);
        adapter.addFooterView(LayoutInflater.from(getContext()).inflate(R.layout.layout_header_common, null));
        initListeners();
        searchParams = new HashMap<>();
        Bundle bundle = getArguments();
        // Without arguments, searchType and categoryId stay null.
        if (bundle == null) return false;
        searchType = bundle.getString("SearchType");
        categoryId  = bundle.getString("CId");
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The observers use the fragment itself as lifecycle owner; the first request waits for
        // onResume.
        observeViewModel();
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // Tapping the card opens the product details; any other child view toggles the wish state.
        if (view.getId() == R.id.rl_goods_item) {
            if (!EmptyUtils.isEmpty(this.adapter.getData()) && !EmptyUtils.isEmpty(this.adapter.getData().get(position))) {
            GoodsDetailsActivity.start(getContext(), this.adapter.getData().get(position).getId(), false);
            }
        } else {
            // The wish toggle runs only when the network is available. The item state is
            // flipped optimistically before any server reply.
            if (NetworkUtils.isNetworkAvailable(getContext())) {
                // position indexes the data list; the update below adds 1 for the header.
                selectedGoods = this.adapter.getData().get(position);
                if (selectedGoods.isWish()) {
                    viewModel.removeFromWishlist((int) selectedGoods.getId());
                    selectedGoods.setWish(false);
                } else {
                    viewModel.addToWishlist(selectedGoods.getId());
                    selectedGoods.setWish(true);
                }
                Bundle bundle = new Bundle();
                bundle.putString("KEY_WISH", "");
                // The payload asks the adapter to rebind only that item's wish state.
                this.adapter.notifyItemChanged(position + 1, bundle);
            }
        }

    }

    /**
     * Example: on page 0, this requests Page=1, and a failure makes the error handler restore 0.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Advances before the request. The index is rolled back if the request fails.
        pageIndex++;
        requestData();
    }

    /**
     * Sends the current page on the plain search path, so the reply arrives on searchResult along
     * with any filter keys still in searchParams.
     */
    private void requestData() {
        fillSearchParams();
        viewModel.loadSearch(searchParams);
        firstLoadPending = false;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resets to the first page, so the reply replaces the list.
        pageIndex = firstPageIndex;
        requestData();
    }

    @Override
    public void onEmptyCallback() {

    }

    public void applyFilter(Map<String, String> params) {
        pageIndex = firstPageIndex;
        // Turns load more back on after an earlier short reply turned it off.
        refreshLayout.setNoMoreData(false);
        if (!firstLoadPending) {
            showLoading();
        }
        searchParams.clear();
        // With no filter values, the loading just shown is dismissed and a plain first-page search
        // runs instead.
        if (EmptyUtils.isEmpty(params)) {
            dismissLoading();
            requestData();
            return;
        }
        fillSearchParams();
        Set<Map.Entry<String, String>> entries = params.entrySet();
        // Only non-empty values are added on top of the base keys; for example, {x=1, y=""} adds
        // only x.
        for (Map.Entry<String, String> item : entries) {
            if (EmptyUtils.isNotEmpty(item.getValue()))
                searchParams.put(item.getKey(), item.getValue());
        }
        viewModel.loadFilteredSearch(searchParams);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends the first request only on the first resume, so later resumes keep the list already
        // loaded.
        if (!firstLoadPending) return;
        requestData();
    }
}
