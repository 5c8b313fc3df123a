/*
 * Shows one category's flash-deal products in a paged, pull-to-refresh list and opens goods
 * details on tap. The first resume calls loadData, which writes Size, Page and CId into the shared
 * params map and asks the view model for default results. A filter from applyFilter instead clears
 * that map, adds the filter's entries and calls search. Two LiveData observers, registered in
 * onViewCreated against the view lifecycle, replace the list on the first page or append on later
 * ones, set the load layout's state and start a one-second timer that rebinds every row. pageIndex
 * moves up on load-more, goes back to firstPage on refresh or filter, and goes down again when a
 * load-more fails.
 */
package com.renletra.geekbuying.page.flashdeals;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.app.GKApplication;
import com.renletra.geekbuying.app.EventBus;
import com.renletra.geekbuying.base.fragment.BaseFragment;
import com.renletra.geekbuying.base.viewmodel.ViewModelErrorCallback;
import com.renletra.geekbuying.entities.common.GoodsEntity2;
import com.renletra.geekbuying.net.SearchDiscount;
import com.renletra.geekbuying.page.flashdeals.adapter.FlashCategoryAdapter;
import com.renletra.geekbuying.page.flashdeals.vm.FlashCategoryVM;
import com.renletra.geekbuying.page.goods.GoodsDetailsActivity;
import com.renletra.geekbuying.util.EmptyUtils;
import com.renletra.geekbuying.widget.baseloadlayout.LoadLayout;
import com.renletra.geekbuying.widget.baseloadlayout.LoadLayoutCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FlashCategoryChildFragment extends BaseFragment {

    /**
     * Builds a child for one category; the id and tab position go into the arguments and are read
     * back in isLazyEnabled under the same keys.
     */
    public static FlashCategoryChildFragment newInstance(String id, int position) {
        FlashCategoryChildFragment fragment = new FlashCategoryChildFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CId", id);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Rows asked for per page; a response with fewer rows than this marks the end of the list.
     */
    private int pageSize = 10;
    /**
     * Zero-based page sent as "Page"; whether it equals firstPage decides between replacing and
     * appending in the observers.
     */
    private int pageIndex = 0;
    private int firstPage = 0;
    /**
     * True until loadData first runs, so only the first onResume loads; it also keeps applyFilter
     * from showing the loading view before any load has happened.
     */
    private boolean pendingLoad = true;

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    private FlashCategoryVM viewModel;
    private FlashCategoryAdapter adapter;
    private SearchDiscount.Response response;
    /**
     * Request map shared by loadData and applyFilter; keys a filter puts here stay until the next
     * applyFilter clears them, so later refresh and load-more requests send them too.
     */
    private Map<String, String> params;
    /**
     * Created by the first result that reaches the list, and cancelled in onDestroy.
     */
    private Timer timer;
    private String categoryId;
    private int position;
    private LoadLayout loadLayout;

    /**
     * Overwrites the paging keys and category id on every call, so the map always carries the
     * current pageIndex.
     */
    private void putRequestParams() {
        params.put("Size", String.valueOf(pageSize));
        params.put("Page", String.valueOf(pageIndex));
        params.put("CId", categoryId);
    }

    /**
     * Starts one repeating task that runs at once and then every 1000 ms. A second call returns
     * early, so repeated loads never stack timers. Each run posts one task to the main handler
     * that asks every listed item for a partial rebind with a "KEY_WISH" payload.
     */
    private void startRefreshTimer() {
        if (timer != null) {
            return;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, so the adapter is touched only
                // from the task posted to the main handler.
                EventBus.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        List<GoodsEntity2> items = adapter.getData();
                        // A tick that finds no items does nothing, and the timer keeps running.
                        if (EmptyUtils.isEmpty(items)) {
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_WISH", "");
                        // The data index i is used as the adapter position; the only extra view
                        // added is a footer, which sits after the data rows.
                        for (int i = 0; i < items.size(); i++) {
                            adapter.notifyItemChanged(i, bundle);
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Installs the retry callback only once; a retry reloads the page held in pageIndex, which the
     * error handler has already rolled back after a failed load-more.
     */
    private void setupLoadRetry() {
        if (loadLayout.getmCallback() == null) {
            loadLayout.setCallback(new LoadLayoutCallback() {
                @Override
                public void onRetry() {
                    loadData();
                }
            });
        }
    }

    private void setupListeners() {

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Ignores a tap when the list is empty or the item at that position is null.
                if (EmptyUtils.isEmpty(FlashCategoryChildFragment.this.adapter.getData()) || EmptyUtils.isEmpty(FlashCategoryChildFragment.this.adapter.getData().get(position))) {
                    return;
                }
                GoodsDetailsActivity.start(FlashCategoryChildFragment.this.getContext(), FlashCategoryChildFragment.this.adapter.getData().get(position).getId(), false);
            }
        });

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh starts over from firstPage; the observer then clears the old rows before
                // adding the new ones.
                pageIndex = firstPage;
                loadData();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Moves to the next page before requesting it; a failed load-more moves it back in
                // onError.
                pageIndex++;
                loadData();
            }
        });
    }

    private void observeViewModel() {

        ViewModelProvider factory = new ViewModelProvider(this,
                ViewModelProvider.AndroidViewModelFactory.getInstance(GKApplication.getInstance()));

        // Scoped to this child fragment, so each tab has its own view model and results.
        viewModel = factory.get(FlashCategoryVM.class);

        // This result ends whichever gesture is pending: the refresh when on firstPage, otherwise
        // the load-more.
        viewModel.getDefaultResults().observe(getViewLifecycleOwner(), new Observer<SearchDiscount.Response>() {
            @Override
            public void onChanged(SearchDiscount.Response response) {
                FlashCategoryChildFragment.this.response = response;
                dismissLoading();
                if (pageIndex == firstPage) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                // An empty first page sets state 4 and returns early, leaving any rows already in
                // the adapter as they were.
                if (pageIndex == firstPage && EmptyUtils.isEmpty(FlashCategoryChildFragment.this.response.products)) {
                    loadLayout.setLayoutState(4);
                    return;
                }
                loadLayout.setLayoutState(2);
                // Example: with pageSize 10, 7 products means there is no further page, so
                // load-more is turned off; exactly 10 keeps it on, and an empty later page then
                // turns it off.
                if (FlashCategoryChildFragment.this.response.products.size() < pageSize) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                if (pageIndex == firstPage) {
                    // Clearing the backing list in place before addData makes the first page
                    // replace the list rather than extend it.
                    adapter.getData().clear();
                }
                adapter.addData(FlashCategoryChildFragment.this.response.products);
                adapter.notifyDataSetChanged();
                // Does nothing after the first call, because the timer field is kept.
                startRefreshTimer();
            }
        });

        // Search results call neither finishRefresh nor finishLoadMore, and an empty result sets
        // state 4 on any page, not only the first.
        viewModel.getSearchResults().observe(getViewLifecycleOwner(), new Observer<SearchDiscount.Response>() {
            @Override
            public void onChanged(SearchDiscount.Response response) {
                FlashCategoryChildFragment.this.response = response;
                dismissLoading();
                if (EmptyUtils.isEmpty(FlashCategoryChildFragment.this.response.products)) {
                    loadLayout.setLayoutState(4);
                    return;
                }
                loadLayout.setLayoutState(2);
                if (FlashCategoryChildFragment.this.response.products.size() < pageSize) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                if (pageIndex == firstPage) {
                    adapter.getData().clear();
                }
                adapter.addData(FlashCategoryChildFragment.this.response.products);
                adapter.notifyDataSetChanged();
                startRefreshTimer();
            }
        });

        viewModel.setCallback(new ViewModelErrorCallback() {
            @Override
            public void onError(int type) {
                dismissLoading();
                setupLoadRetry();
                // Only type 1 ends the pending gesture and can change the layout; for other types
                // only the loading view is closed and the retry callback set.
                if (type == 1) {
                    if (pageIndex == firstPage) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                        // Undoes the increment from onLoadMore. Example: loading page 2 fails,
                        // pageIndex returns to 1, and the next load-more asks for page 2 again.
                        pageIndex--;
                    }

                    // Rows already shown stay visible after a failure; state 3 is set only when
                    // the list is empty.
                    if (EmptyUtils.isEmpty(adapter.getData())) {
                        loadLayout.setLayoutState(3);
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_flash_category;
    }

    @Override
    protected boolean isLazyEnabled() {
        // Views, adapter, listeners and the params map are all set up here, and the arguments from
        // newInstance are read; setupListeners and loadData depend on these fields.
        loadLayout = (LoadLayout) findView(R.id.load);
        loadLayout.setLayoutState(1);

        recyclerView = (RecyclerView) findView(R.id.recycleView);
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new FlashCategoryAdapter();
        recyclerView.setAdapter(adapter);
        // The footer is inflated without a parent and appended after the data rows.
        adapter.addFooterView(LayoutInflater.from(getContext()).inflate(R.layout.layout_header_common, null));
        setupListeners();
        params = new HashMap<String, String>();
        Bundle arguments = getArguments();
        if (arguments != null) {
            categoryId = arguments.getString("CId");
            position = arguments.getInt("position");
        }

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

    private void loadData() {
        // Params are rewritten before each request, so a pageIndex change from refresh or
        // load-more reaches the request.
        putRequestParams();
        viewModel.loadDefaults(params);
        pendingLoad = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer thread, which would otherwise keep posting rebinds after the fragment is
        // destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume loads; later resumes keep the current list.
        if (!pendingLoad) return;
        loadData();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observers use the view lifecycle owner, which is available only from this point on.
        observeViewModel();
    }

    /**
     * Restarts this tab from firstPage under a new filter and re-enables load-more, which an
     * earlier short page may have turned off.
     */
    public void applyFilter(Map<String, String> params) {
        this.params.clear();
        pageIndex = firstPage;
        refreshLayout.setNoMoreData(false);
        if (!pendingLoad) {
            showLoading();
        }
        // An empty filter closes the loading view at once and falls back to a plain loadData,
        // leaving the cleared map with only Size, Page and CId.
        if (EmptyUtils.isEmpty(params)) {
            dismissLoading();
            loadData();
            return;
        }

        // Paging keys go in before the filter entries, so a filter key named Size, Page or CId
        // replaces them; only entries passing EmptyUtils.isNotEmpty are copied. Example:
        // {Sort=price} gives Size=10, Page=0, CId and Sort=price.
        putRequestParams();

        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (EmptyUtils.isNotEmpty(entry.getValue())) {
                this.params.put(entry.getKey(), entry.getValue());
            }
        }

        viewModel.search(this.params);
    }
}
